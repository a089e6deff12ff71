// Stand-in for the host app store's guide module (com.amazon.venezia.guide.GuideModule): the guide
// classes inject through their constructors, so the module holds nothing.
package com.amazon.venezia.guide;

@dagger.Module(complete = false, library = true)
public class GuideModule {
}
