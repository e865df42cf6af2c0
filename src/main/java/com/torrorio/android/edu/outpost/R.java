package com.torrorio.android.edu.outpost;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int backup_rules = 2131951616;
        public static final int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class style {
        public static final int Theme_Outpost = 2131821154;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755036;
        public static final int ended = 2131755048;
        public static final int exit = 2131755051;
        public static final int game_over = 2131755055;
        public static final int game_over_msg = 2131755056;
        public static final int high_score = 2131755058;
        public static final int next_wave = 2131755156;
        public static final int play_again = 2131755162;
        public static final int score = 2131755163;
        public static final int start_game_btn = 2131755170;
        public static final int to_main = 2131755172;
        public static final int wave = 2131755173;
        public static final int you_won = 2131755174;

        private string() {
        }
    }

    public static final class raw {
        public static final int wandering = 2131689472;

        private raw() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int bullet = 2131165314;
        public static final int enemy_1 = 2131165320;
        public static final int enemy_trooper_1 = 2131165321;
        public static final int enemy_trooper_1_run = 2131165322;
        public static final int enemy_trooper_sprite_jumping1 = 2131165323;
        public static final int explosion_sprite = 2131165324;
        public static final int explosion_sprite_small = 2131165325;
        public static final int ic_launcher_background = 2131165330;
        public static final int ic_launcher_foreground = 2131165331;
        public static final int level_1_bg = 2131165340;
        public static final int outpost = 2131165412;
        public static final int player_gun_1 = 2131165413;
        public static final int player_tower_1 = 2131165414;
        public static final int player_tower_1_destroyed = 2131165415;

        private drawable() {
        }
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034736;
        public static final int purple_500 = 2131034737;
        public static final int purple_700 = 2131034738;
        public static final int teal_200 = 2131034751;
        public static final int teal_700 = 2131034752;
        public static final int white = 2131034755;

        private color() {
        }
    }
}
