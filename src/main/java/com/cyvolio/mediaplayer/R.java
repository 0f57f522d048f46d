package com.cyvolio.mediaplayer;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2131099744;
        public static int cyvolio_background = 2131099745;
                  }

    public static final class drawable {
        private drawable() {}

        public static int ic_favorite = 2131230976;
        public static int ic_favorite_border = 2131230977;
        public static int ic_launcher_foreground = 2131231010;
        public static int ic_repeat_off = 2131231148;
        public static int ic_repeat_on = 2131231149;
        public static int ic_repeat_one_on = 2131231150;
        public static int ic_shuffle_off = 2131231151;
        public static int ic_shuffle_on = 2131231152;
                  }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
                  }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;
        public static int auto_cat_favorites = 2131820574;
        public static int auto_cat_friendsmix = 2131820575;
        public static int auto_cat_library = 2131820576;
        public static int auto_cat_local = 2131820577;
        public static int auto_cat_playlists = 2131820578;
        public static int auto_like = 2131820579;
        public static int auto_repeat_to_all = 2131820580;
        public static int auto_repeat_to_off = 2131820581;
        public static int auto_repeat_to_one = 2131820582;
        public static int auto_shuffle_off = 2131820583;
        public static int auto_shuffle_on = 2131820584;
        public static int auto_unlike = 2131820585;
                  }

    public static final class style {
        private style() {}

        public static int Theme_CyvolioMediaPlayer = 2131886406;
        public static int Theme_CyvolioMediaPlayer_MediaRouter = 2131886407;
                  }

    public static final class xml {
        private xml() {}

        public static int automotive_app_desc = 2132017152;
        public static int file_provider_paths = 2132017153;
                  }
}
