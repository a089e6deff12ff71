// Stand-in for the maker's profiling library (com.amazon.profiling): one timed scope.
package com.amazon.profiling;

public class ProfilerScope {
    final String name;
    final long start;

    ProfilerScope(String name) {
        this.name = name;
        this.start = System.nanoTime();
    }
}
