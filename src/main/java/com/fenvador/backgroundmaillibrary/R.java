package com.fenvador.backgroundmaillibrary;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837541;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int no_gmail_username = 2131034113;
        public static final int no_gmail_password = 2131034114;
        public static final int no_email_recipient = 2131034115;
        public static final int no_internet = 2131034116;
        public static final int loading = 2131034117;
        public static final int message_send = 2131034118;
    }
}
