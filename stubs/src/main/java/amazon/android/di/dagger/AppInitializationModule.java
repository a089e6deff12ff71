// Stand-in for the video app's dependency-injection library: the module of the start-up hooks.
// The video delegate is injected from it; the app's components contribute their
// OnAppInitialization hooks to the set (none here: this stands alone).
package amazon.android.di.dagger;

import com.amazon.avod.app.OnAppInitialization;

import java.util.Collections;
import java.util.Set;

import dagger.Module;
import dagger.Provides;

@Module(injects = {}, library = true)
public class AppInitializationModule {
    public static final String VIDEO_DELEGATE = "com.amazon.avod.MShopAmazonInstantVideoDelegate";

    @Provides(type = Provides.Type.SET_VALUES)
    Set<OnAppInitialization> provideOnAppInitializations() {
        return Collections.emptySet();
    }
}
