package com.tencent.tmgp.ysdr;

/**
 * The web view screen opened for tag 1; it shows the page as GameWebViewActivity does.
 */
public class GameWebViewActivityEx extends GameWebViewActivity {
}
