// Stand-in for ShareSDK (a sign-in service that can't be had here): hands out platforms whose client is not available.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
