package eu.branebex.labs.android.camview;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int camview_core_msg_livedataprocess_ok = 2131296410;
        public static final int camview_core_msg_livedataprocess_quit = 2131296411;
        public static final int camview_camera = 2131296409;
        public static final int camview_core_msg_livedataprocess_request = 2131296412;
        public static final int cameraHud = 2131296407;

        private id() {
        }
    }

    public static final class drawable {
        public static final int camview_scanner_frame = 2131230872;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int camview_view_scanner = 2131492940;

        private layout() {
        }
    }

    public static final class string {
        public static final int camview_string_camerainfragment_error = 2131820710;

        private string() {
        }
    }

    public static final class raw {
        public static final int camview_beep = 2131755009;

        private raw() {
        }
    }
}
