// Stand-in for the Adobe AIR runtime (the host): the interface that the runtime creates an extension through.
package com.adobe.fre;

public interface FREExtension
{
    void initialize();

    FREContext createContext( String type );

    void dispose();
}
