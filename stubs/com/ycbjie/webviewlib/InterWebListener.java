// Stand-in for the webviewlib InterWebListener: page events the X5 clients hand to the screen.
package com.ycbjie.webviewlib;

public interface InterWebListener {
    void hindProgressBar();

    void showErrorView(int type);

    void startProgress(int newProgress);

    void showTitle(String title);
}
