package com.iflytek.elpmobile.socialoauth.framework;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131361793;
        public static final int AppTheme = 2131361794;
    }

    public static final class string {
        public static final int app_name = 2131296307;
    }
}
