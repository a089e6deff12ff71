// Stand-in for the video app's dependency-injection library: fills an object's @Inject members.
package amazon.android.di;

public interface DependencyInjector {
    void injectMembers(Object target);
}
