// Stand-in for a ShareSDK sign-in platform: its client is not available here, so every request ends in onError and nothing signs in.
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " client is not available"));
        }
    }

    /**
     * removeCookie is ignored here; ShareSDK's removeAccount(true) also clears the platform's web
     * cookies.
     */
    public void removeAccount(boolean removeCookie) {
        db.clear();
    }
}
