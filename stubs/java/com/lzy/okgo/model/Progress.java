/* Stand-in for OkGo's Progress (not the real library): an empty data class; this stand-in never reports progress. */
package com.lzy.okgo.model;

public class Progress {
}
