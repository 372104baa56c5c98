// Stand-in for the Baidu Map SDK (not the real SDK): input suggestions; the stand-in's MKSearch never makes one.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
