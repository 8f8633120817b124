/*
 * Stand-in for the Baidu Frontia SDK's Application base class; the stand-in push service needs
 * no set-up, so it is a plain Application.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
