/*
 * A WebViewClient with no overrides, so every default behaviour applies.
 */
package com.brilaria.zxy.presentation.widget;

import android.webkit.WebViewClient;

public class WhiteListWebViewClient extends WebViewClient {
}
