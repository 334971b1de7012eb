// Stand-in for the Adobe AIR runtime (the host): a native function that the runtime calls by name.
package com.adobe.fre;

public interface FREFunction
{
    FREObject call( FREContext context, FREObject[] args );
}
