// Stand-in for base-adapter's HeaderAndFooterWrapper (com.zhy:base-adapter): only named as a field type by its caller.
package com.zhy.adapter.recyclerview.wrapper;

public class HeaderAndFooterWrapper {
}
