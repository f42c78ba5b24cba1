// Stand-in for the Chartboost SDK's logging settings: the level handed to Chartboost.setLoggingLevel.
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    public enum Level { ALL }
}
