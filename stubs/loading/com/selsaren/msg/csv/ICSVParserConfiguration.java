package com.selsaren.msg.csv;

/**
 * Stand-in for the loading application's CSV parser configuration, which the application hands to
 * the plug-in's CSV topic factory. The plug-in only passes it on to the topics.
 */
public interface ICSVParserConfiguration {
}
