package com.lorvetra.main.estudy;

public final class R {
    public static final class anim {
        public static final int push_bottom_in = 2131034112;
        public static final int push_bottom_out = 2131034113;
        public static final int push_left_in = 2131034114;
        public static final int push_left_out = 2131034115;
        public static final int push_right_in = 2131034116;
        public static final int push_right_out = 2131034117;
        public static final int scale_in = 2131034118;
        public static final int scale_out = 2131034119;
        public static final int slide_in_from_bottom = 2131034120;
        public static final int slide_in_from_top = 2131034121;
        public static final int slide_out_to_bottom = 2131034122;
        public static final int slide_out_to_top = 2131034123;
        public static final int start_anim = 2131034124;
    }
    public static final class attr {
        public static final int adId = 2130771996;
        public static final int anchorPoint = 2130771994;
        public static final int dragView = 2130771992;
        public static final int fadeColor = 2130771990;
        public static final int flingVelocity = 2130771991;
        public static final int hintText = 2130771998;
        public static final int iconId = 2130771999;
        public static final int initialState = 2130771995;
        public static final int layoutId = 2130771997;
        public static final int overlay = 2130771993;
        public static final int panelHeight = 2130771987;
        public static final int paralaxOffset = 2130771989;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
        public static final int shadowHeight = 2130771988;
    }
    public static final class color {
        public static final int black = 2131361793;
        public static final int bottom_border_color = 2131361807;
        public static final int btm = 2131361803;
        public static final int contorol_btn_bg_center_color = 2131361801;
        public static final int contorol_btn_bg_start_color = 2131361800;
        public static final int edit_bottom_border = 2131361804;
        public static final int hui_border_color = 2131361811;
        public static final int hui_text_color = 2131361809;
        public static final int huihei_text_color = 2131361810;
        public static final int huise_btn_select_bg_color = 2131361795;
        public static final int local_sing_listview_bg = 2131361812;
        public static final int lrc_text_color = 2131361813;
        public static final int lrc_text_hl_color = 2131361814;
        public static final int main_btm_color = 2131361798;
        public static final int main_color = 2131361797;
        public static final int main_textcolor = 2131361799;
        public static final int red_text_color = 2131361808;
        public static final int textcolor_baise = 2131361796;
        public static final int title_btn_select_bg_color = 2131361794;
        public static final int transparent = 2131361802;
        public static final int type_2_btn_bg_color = 2131361805;
        public static final int type_2_btn_select_bg_color = 2131361806;
        public static final int white = 2131361792;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165189;
        public static final int activity_vertical_margin = 2131165190;
        public static final int album_information_icon_size = 2131165210;
        public static final int audio_bar_height = 2131165201;
        public static final int audioplay_view_btn_margin = 2131165194;
        public static final int audioplay_view_btn_size = 2131165193;
        public static final int center_margin = 2131165204;
        public static final int center_textsize = 2131165212;
        public static final int contorol_btn_bg_padding = 2131165202;
        public static final int header_footer_left_right_padding = 2131165187;
        public static final int header_footer_top_bottom_padding = 2131165188;
        public static final int icon_size = 2131165216;
        public static final int indicator_corner_radius = 2131165185;
        public static final int indicator_internal_padding = 2131165186;
        public static final int indicator_right_padding = 2131165184;
        public static final int listitem_height = 2131165206;
        public static final int margin = 2131165192;
        public static final int radius = 2131165214;
        public static final int small_margin = 2131165203;
        public static final int small_size = 2131165208;
        public static final int small_textsize = 2131165213;
        public static final int special_margin = 2131165205;
        public static final int special_size = 2131165209;
        public static final int special_small_size = 2131165207;
        public static final int special_textsize = 2131165211;
        public static final int top_hei = 2131165191;
        public static final int video_controller_height = 2131165195;
        public static final int video_controller_margin_top = 2131165196;
        public static final int video_controller_time_text_size = 2131165197;
        public static final int video_seek_bar_height = 2131165200;
        public static final int video_seek_bar_min_height = 2131165198;
        public static final int video_seek_bar_radius = 2131165199;
        public static final int view_border_width = 2131165215;
    }
    public static final class drawable {
        public static final int a = 2130837504;
        public static final int above_shadow = 2130837505;
        public static final int ad_bg = 2130837506;
        public static final int arrow = 2130837507;
        public static final int audio_view_thumb_bg = 2130837508;
        public static final int audioplay_main_bg = 2130837509;
        public static final int below_shadow = 2130837510;
        public static final int bg_timecontrol = 2130837511;
        public static final int bottom_border_bg = 2130837512;
        public static final int bottom_red_2dpborder_selector = 2130837513;
        public static final int bottom_red_3dpborder_selector = 2130837514;
        public static final int btn_bg_selector = 2130837515;
        public static final int control_btn_bg_selector = 2130837516;
        public static final int default_ptr_flip = 2130837517;
        public static final int default_ptr_rotate = 2130837518;
        public static final int feihuiyuan_bug = 2130837519;
        public static final int huise_border_bg = 2130837520;
        public static final int huise_btn_bg_selector = 2130837521;
        public static final int huiy_login_buy = 2130837522;
        public static final int icon = 2130837523;
        public static final int icon_ad_view = 2130837524;
        public static final int icon_ad_view_focused = 2130837525;
        public static final int icon_alipay = 2130837526;
        public static final int icon_audio_album_info = 2130837527;
        public static final int icon_audio_bar_album_icon = 2130837528;
        public static final int icon_audio_touch_down = 2130837529;
        public static final int icon_audio_view_gc = 2130837530;
        public static final int icon_bdyy = 2130837531;
        public static final int icon_bs_round_image = 2130837532;
        public static final int icon_cd_focused = 2130837533;
        public static final int icon_close = 2130837534;
        public static final int icon_curr_play = 2130837535;
        public static final int icon_del_cha = 2130837536;
        public static final int icon_folder = 2130837537;
        public static final int icon_green_ok_select = 2130837538;
        public static final int icon_gsxx = 2130837539;
        public static final int icon_hdfk = 2130837540;
        public static final int icon_home = 2130837541;
        public static final int icon_hs_round_image = 2130837542;
        public static final int icon_klyd = 2130837543;
        public static final int icon_lb = 2130837544;
        public static final int icon_list_btn = 2130837545;
        public static final int icon_ljb = 2130837546;
        public static final int icon_loac_gs = 2130837547;
        public static final int icon_local_dq = 2130837548;
        public static final int icon_local_wjj = 2130837549;
        public static final int icon_local_zj = 2130837550;
        public static final int icon_localmusic_play = 2130837551;
        public static final int icon_loop_all = 2130837552;
        public static final int icon_loop_sing = 2130837553;
        public static final int icon_lyb = 2130837554;
        public static final int icon_main_ettd = 2130837555;
        public static final int icon_main_fsjp = 2130837556;
        public static final int icon_main_gcj = 2130837557;
        public static final int icon_main_ltdgs = 2130837558;
        public static final int icon_main_mrmz = 2130837559;
        public static final int icon_main_qmyy = 2130837560;
        public static final int icon_main_test_bg = 2130837561;
        public static final int icon_media_default = 2130837562;
        public static final int icon_news_default = 2130837563;
        public static final int icon_next_btn = 2130837564;
        public static final int icon_pause_btn = 2130837565;
        public static final int icon_pay_way_alipay = 2130837566;
        public static final int icon_play_btn = 2130837567;
        public static final int icon_play_loop_all = 2130837568;
        public static final int icon_play_loop_sing = 2130837569;
        public static final int icon_prev_btn = 2130837570;
        public static final int icon_qq = 2130837571;
        public static final int icon_qq_zone = 2130837572;
        public static final int icon_red_album = 2130837573;
        public static final int icon_red_password = 2130837574;
        public static final int icon_red_person = 2130837575;
        public static final int icon_red_phone = 2130837576;
        public static final int icon_red_shouchang = 2130837577;
        public static final int icon_scale = 2130837578;
        public static final int icon_scale_s = 2130837579;
        public static final int icon_sdcard = 2130837580;
        public static final int icon_share = 2130837581;
        public static final int icon_stop_btn = 2130837582;
        public static final int icon_syzn = 2130837583;
        public static final int icon_title_mydownload = 2130837584;
        public static final int icon_title_person = 2130837585;
        public static final int icon_title_search = 2130837586;
        public static final int icon_to_bottom = 2130837587;
        public static final int icon_to_right = 2130837588;
        public static final int icon_top_return = 2130837589;
        public static final int icon_top_return_n = 2130837590;
        public static final int icon_video_timetime_dot = 2130837591;
        public static final int icon_wdxz = 2130837592;
        public static final int icon_wgmdzj = 2130837593;
        public static final int icon_wssc = 2130837594;
        public static final int icon_wx = 2130837595;
        public static final int icon_wx_pyq = 2130837596;
        public static final int icon_yd = 2130837597;
        public static final int icon_zhong = 2130837598;
        public static final int indicator_arrow = 2130837599;
        public static final int indicator_bg_bottom = 2130837600;
        public static final int indicator_bg_top = 2130837601;
        public static final int localsingmusic_bottom_border_bg = 2130837602;
        public static final int logo = 2130837603;
        public static final int n_icon_search = 2130837604;
        public static final int new_ad_bg = 2130837605;
        public static final int onlinemedia_bottom_border_bg = 2130837606;
        public static final int onlinemedia_top_border_bg = 2130837607;
        public static final int pay_imagechange_anim = 2130837608;
        public static final int pay_tip_bg = 2130837609;
        public static final int search_bg_selector = 2130837610;
        public static final int seek_bar_progress = 2130837611;
        public static final int select_redio_btn_bg_select = 2130837612;
        public static final int send_yzm_tip_bg = 2130837613;
        public static final int submit_btn_selector = 2130837614;
        public static final int text_red_to_black_color_selector = 2130837615;
        public static final int tip_bg_selector = 2130837616;
        public static final int to_right_select_to_bottom_selector = 2130837617;
        public static final int top_red_2dpborder = 2130837618;
        public static final int two_btn_selector = 2130837619;
        public static final int window_btn_item_bg = 2130837620;
    }
    public static final class id {
        public static final int ad_imageview = 2131230843;
        public static final int ad_tiptextview = 2131230949;
        public static final int ad_titletextview = 2131230844;
        public static final int ad_view = 2131230723;
        public static final int ad_viewpager = 2131230948;
        public static final int ad_ydlayout = 2131230950;
        public static final int album_audio_textview = 2131230769;
        public static final int album_audiovideo_flipper = 2131230771;
        public static final int album_icon = 2131230913;
        public static final int album_name = 2131230914;
        public static final int album_name_textview = 2131230763;
        public static final int album_photo = 2131230762;
        public static final int album_video_textview = 2131230770;
        public static final int albuminfo_layout = 2131230764;
        public static final int anchored = 2131230758;
        public static final int arrow = 2131230928;
        public static final int audio_album_info = 2131230765;
        public static final int audio_bar_album_imageview = 2131230732;
        public static final int audio_bar_load_progressbar = 2131230734;
        public static final int audio_bar_miusc_name_layout = 2131230733;
        public static final int audio_bar_music_name_textview = 2131230735;
        public static final int audio_bar_play_list = 2131230874;
        public static final int audio_main_right_album_exec_infolistview = 2131230896;
        public static final int audio_main_right_popview = 2131230895;
        public static final int audio_maincontent_view_layout = 2131230890;
        public static final int audio_share = 2131230768;
        public static final int audio_share_btn = 2131230767;
        public static final int audiomain_ckgc_btn_layout = 2131230891;
        public static final int audiomain_ckgc_textview = 2131230892;
        public static final int audiomain_currtime = 2131230886;
        public static final int audiomain_gcj_name = 2131230889;
        public static final int audiomain_musicname = 2131230744;
        public static final int audiomain_playlistlayout = 2131230875;
        public static final int audiomain_playlistview = 2131230879;
        public static final int audiomain_seekbar = 2131230888;
        public static final int audiomain_share_btn_layout = 2131230894;
        public static final int audiomain_totaltime = 2131230887;
        public static final int audiomain_viewalbum_layout = 2131230893;
        public static final int audioplay_btn_layout = 2131230731;
        public static final int audioplay_main_layout = 2131230880;
        public static final int audioplay_panel_layout = 2131230873;
        public static final int audioplaylist_del = 2131230877;
        public static final int audioplaylist_share = 2131230878;
        public static final int audioplaylist_text = 2131230876;
        public static final int audioview_main_bottom_layout = 2131230882;
        public static final int audioview_main_lryictiptextview = 2131230885;
        public static final int audioview_main_lyricview = 2131230881;
        public static final int audioview_main_textlyricscrollview = 2131230883;
        public static final int audioview_main_textlyricview = 2131230884;
        public static final int audioview_maincontent_layout = 2131230872;
        public static final int authtiptextview = 2131230862;
        public static final int both = 2131230749;
        public static final int buy_albumnameImg = 2131230898;
        public static final int buy_albumnametextview = 2131230899;
        public static final int buy_moneytextview = 2131230900;
        public static final int buy_sourcedesctextview = 2131230901;
        public static final int cancel_btn = 2131230864;
        public static final int card_recharge_textview = 2131230816;
        public static final int cardnumberborderview = 2131230856;
        public static final int cardpwdborderview = 2131230857;
        public static final int cay_name_textview = 2131230909;
        public static final int cay_title_layout = 2131230908;
        public static final int click_viewinfo_textview = 2131230939;
        public static final int close_share = 2131230799;
        public static final int coin_textview = 2131230776;
        public static final int collapsed = 2131230759;
        public static final int content_layout = 2131230807;
        public static final int content_view_image = 2131230905;
        public static final int content_view_progress = 2131230907;
        public static final int content_view_text1 = 2131230906;
        public static final int contentlayout = 2131230778;
        public static final int desc_textview = 2131230937;
        public static final int description = 2131230930;
        public static final int disabled = 2131230750;
        public static final int donwnload_not_find_textview = 2131230779;
        public static final int dragView = 2131230871;
        public static final int error_console = 2131230853;
        public static final int expanded = 2131230760;
        public static final int feak_hksr = 2131230788;
        public static final int feedback_edittext = 2131230787;
        public static final int feihuiyuanlogin_buy_imageview = 2131230774;
        public static final int fl_inner = 2131230865;
        public static final int flaganim = 2131230951;
        public static final int flip = 2131230756;
        public static final int fragment_main_content_layout = 2131230794;
        public static final int fullscreen_custom_content = 2131230852;
        public static final int getyzmtextview = 2131230851;
        public static final int griditemicon = 2131230915;
        public static final int gridtextview = 2131230916;
        public static final int gridview = 2131230720;
        public static final int hidden = 2131230761;
        public static final int hot_search_layout = 2131230823;
        public static final int hot_search_textview = 2131230822;
        public static final int huiyuanlogin_buy_imageview = 2131230772;
        public static final int imageview_layout = 2131230842;
        public static final int imageview_play_btn = 2131230728;
        public static final int imageview_play_list = 2131230730;
        public static final int imageview_play_next = 2131230729;
        public static final int itemdesctextview = 2131230904;
        public static final int itemgridview = 2131230912;
        public static final int itemgs = 2131230922;
        public static final int itemicon = 2131230902;
        public static final int itemname = 2131230921;
        public static final int itemright = 2131230903;
        public static final int itemshare = 2131230923;
        public static final int itemtextview = 2131230814;
        public static final int itemtextviewlayout = 2131230919;
        public static final int itemxh = 2131230918;
        public static final int layout_head = 2131230938;
        public static final int left_btn = 2131230818;
        public static final int left_layout = 2131230917;
        public static final int listview = 2131230745;
        public static final int load_progressbar = 2131230727;
        public static final int load_tip_textview = 2131230815;
        public static final int local_music_title_layout = 2131230800;
        public static final int loginBtn = 2131230804;
        public static final int login_btn_layout = 2131230829;
        public static final int loginoffuserbtn = 2131230830;
        public static final int mSufaceView = 2131230834;
        public static final int main_content = 2131230854;
        public static final int main_fragment = 2131230795;
        public static final int maingridview = 2131230925;
        public static final int manualOnly = 2131230751;
        public static final int media_controller_layout = 2131230940;
        public static final int media_loopmodel = 2131230944;
        public static final int media_next = 2131230947;
        public static final int media_play = 2131230946;
        public static final int media_prev = 2131230945;
        public static final int mediacontroller_progress = 2131230942;
        public static final int more_textview = 2131230910;
        public static final int n_dialog_layout = 2131230933;
        public static final int n_search_left_icon = 2131230747;
        public static final int n_search_right_icon = 2131230748;
        public static final int name_textview = 2131230936;
        public static final int nextBtn = 2131230782;
        public static final int note_layout = 2131230810;
        public static final int notfind_music_layout = 2131230860;
        public static final int notfind_music_tip_textview = 2131230858;
        public static final int online_recharge_textview = 2131230817;
        public static final int page_flipper = 2131230777;
        public static final int passwordborderview = 2131230803;
        public static final int passwordvisibility = 2131230850;
        public static final int phoneregpasswordborderview = 2131230781;
        public static final int phoneregusernameborderview = 2131230780;
        public static final int phoneregyzmborderview = 2131230790;
        public static final int pop_select_menu_cancel_conn = 2131230825;
        public static final int pop_select_menu_cencel = 2131230826;
        public static final int progressBar = 2131230833;
        public static final int progress_bar = 2131230929;
        public static final int pullDownFromTop = 2131230752;
        public static final int pullFromEnd = 2131230753;
        public static final int pullFromStart = 2131230754;
        public static final int pullUpFromBottom = 2131230755;
        public static final int pull_to_refresh_head = 2131230927;
        public static final int pull_to_refresh_image = 2131230866;
        public static final int pull_to_refresh_progress = 2131230867;
        public static final int pull_to_refresh_sub_text = 2131230869;
        public static final int pull_to_refresh_text = 2131230868;
        public static final int recharge_gold_num_textview = 2131230813;
        public static final int recharge_money_edittext = 2131230812;
        public static final int recharge_textview = 2131230775;
        public static final int recharge_username_textview = 2131230811;
        public static final int refreshable_view = 2131230746;
        public static final int regBtn = 2131230773;
        public static final int resend_yzm_textview = 2131230792;
        public static final int right_del_icon_imageview = 2131230926;
        public static final int right_line = 2131230924;
        public static final int right_showpassview = 2131230849;
        public static final int rightbtnlayout = 2131230920;
        public static final int rotate = 2131230757;
        public static final int scale_listview = 2131230934;
        public static final int scrollview = 2131230722;
        public static final int search_btn = 2131230819;
        public static final int search_edittext = 2131230821;
        public static final int search_history_listview = 2131230824;
        public static final int select_btnview = 2131230935;
        public static final int send_yzm_tip_textview = 2131230793;
        public static final int serch_image = 2131230820;
        public static final int share_getcoin_tip_textview = 2131230828;
        public static final int share_gridview = 2131230827;
        public static final int share_layout = 2131230766;
        public static final int singImageView = 2131230798;
        public static final int sliding_layout = 2131230870;
        public static final int splach_layout = 2131230831;
        public static final int submitBtn = 2131230789;
        public static final int syyxzcBtn = 2131230785;
        public static final int testijkplayer = 2131230832;
        public static final int textview = 2131230725;
        public static final int time_current = 2131230941;
        public static final int time_total = 2131230943;
        public static final int tip_textview = 2131230855;
        public static final int tipauthlayout = 2131230861;
        public static final int tiptextview = 2131230786;
        public static final int title_center_btn = 2131230740;
        public static final int title_layout = 2131230724;
        public static final int title_left_btn = 2131230736;
        public static final int title_left_layout = 2131230739;
        public static final int title_left_textview = 2131230737;
        public static final int title_left_textview_layout = 2131230738;
        public static final int title_right_btn = 2131230741;
        public static final int title_right_layout = 2131230743;
        public static final int title_textview = 2131230742;
        public static final int to_right_icon = 2131230911;
        public static final int topBtn = 2131230932;
        public static final int top_play_layout = 2131230859;
        public static final int tyxx_imageview = 2131230809;
        public static final int tyxyBtn = 2131230783;
        public static final int tyysxyBtn = 2131230784;
        public static final int updated_at = 2131230931;
        public static final int usercenter_user_lb = 2131230838;
        public static final int usercenter_user_name = 2131230837;
        public static final int usercenter_user_photo = 2131230836;
        public static final int userlogin_layout = 2131230835;
        public static final int usernameborderview = 2131230802;
        public static final int video_surface = 2131230839;
        public static final int viewFlipper = 2131230808;
        public static final int view_image = 2131230848;
        public static final int view_name = 2131230845;
        public static final int view_text = 2131230846;
        public static final int view_yzm = 2131230847;
        public static final int viewbottom_content = 2131230897;
        public static final int viewpager = 2131230801;
        public static final int vp = 2131230797;
        public static final int vp_layout = 2131230796;
        public static final int way_icon = 2131230840;
        public static final int way_name = 2131230841;
        public static final int weblayout = 2131230726;
        public static final int webview = 2131230721;
        public static final int wjmmBtn = 2131230805;
        public static final int ydlayout = 2131230806;
        public static final int yes_btn = 2131230863;
        public static final int yzmborderview = 2131230791;
    }
    public static final class layout {
        public static final int activity_album_information = 2130968576;
        public static final int activity_buy = 2130968577;
        public static final int activity_buymain = 2130968578;
        public static final int activity_coin = 2130968579;
        public static final int activity_downloadcenter = 2130968580;
        public static final int activity_email_reg = 2130968581;
        public static final int activity_expandablelistview_nottip = 2130968582;
        public static final int activity_feedback = 2130968583;
        public static final int activity_findpwd_step = 2130968584;
        public static final int activity_findpwd_step_inputcode = 2130968585;
        public static final int activity_findpwd_step_result = 2130968586;
        public static final int activity_fragment_main = 2130968587;
        public static final int activity_help_pager = 2130968588;
        public static final int activity_inputvcode = 2130968589;
        public static final int activity_listview_nottip = 2130968590;
        public static final int activity_localmusic = 2130968591;
        public static final int activity_login = 2130968592;
        public static final int activity_main = 2130968593;
        public static final int activity_mybuys = 2130968594;
        public static final int activity_onlinemedia = 2130968595;
        public static final int activity_onlinemedia_info = 2130968596;
        public static final int activity_phone_reg = 2130968597;
        public static final int activity_recharge = 2130968598;
        public static final int activity_recharge_information = 2130968599;
        public static final int activity_recharge_tab = 2130968600;
        public static final int activity_search = 2130968601;
        public static final int activity_select_window = 2130968602;
        public static final int activity_share = 2130968603;
        public static final int activity_splash = 2130968604;
        public static final int activity_testijkplayer = 2130968605;
        public static final int activity_usercenter = 2130968606;
        public static final int activity_video_play = 2130968607;
        public static final int activity_web = 2130968608;
        public static final int activity_wxpay = 2130968609;
        public static final int ad_image_viewpager_item = 2130968610;
        public static final int borderview_findpwd_result_item = 2130968611;
        public static final int borderview_findpwd_username_item = 2130968612;
        public static final int borderview_findpwd_yzm_item = 2130968613;
        public static final int borderview_password_item = 2130968614;
        public static final int borderview_username_item = 2130968615;
        public static final int borderview_yzm_item = 2130968616;
        public static final int custom_screen = 2130968617;
        public static final int fragment_album = 2130968618;
        public static final int fragment_cardrecharge = 2130968619;
        public static final int fragment_localfolder = 2130968620;
        public static final int fragment_localmusic = 2130968621;
        public static final int layout_help_pager = 2130968622;
        public static final int pay_result = 2130968623;
        public static final int pull_to_refresh_header_horizontal = 2130968624;
        public static final int pull_to_refresh_header_vertical = 2130968625;
        public static final int test = 2130968626;
        public static final int view_audioplay = 2130968627;
        public static final int view_audioplay_main = 2130968628;
        public static final int view_bottom_border = 2130968629;
        public static final int view_buy_albummoney = 2130968630;
        public static final int view_buy_way_listview_item = 2130968631;
        public static final int view_cay_small_icon_listview_item = 2130968632;
        public static final int view_coin_listview_item = 2130968633;
        public static final int view_colleaction_listview_item = 2130968634;
        public static final int view_down_msg = 2130968635;
        public static final int view_downloadcenter_vertical_item = 2130968636;
        public static final int view_downloadcenter_vertical_item_hor_item = 2130968637;
        public static final int view_gridview_item = 2130968638;
        public static final int view_hot_search_item = 2130968639;
        public static final int view_linearlayout = 2130968640;
        public static final int view_listview = 2130968641;
        public static final int view_loading_dialog = 2130968642;
        public static final int view_local_media_listview_item = 2130968643;
        public static final int view_local_music_title_item = 2130968644;
        public static final int view_localalbum_listview_child_item = 2130968645;
        public static final int view_localalbum_listview_item = 2130968646;
        public static final int view_localsingmusic_listview_item = 2130968647;
        public static final int view_main_media_cay_gridview = 2130968648;
        public static final int view_main_media_cay_gridview_item = 2130968649;
        public static final int view_onlinemedia_listview_item = 2130968650;
        public static final int view_playlist_listview_item = 2130968651;
        public static final int view_pull_to_refresh = 2130968652;
        public static final int view_recharge_history_listview_item = 2130968653;
        public static final int view_ref = 2130968654;
        public static final int view_scale_select_dialog = 2130968655;
        public static final int view_scale_select_item = 2130968656;
        public static final int view_search_history_listview_item = 2130968657;
        public static final int view_share_imagetext_item = 2130968658;
        public static final int view_title_define = 2130968659;
        public static final int view_user_buys_infomation_listview_item = 2130968660;
        public static final int view_user_recharge_infomation_listview_item = 2130968661;
        public static final int view_video_play_controller = 2130968662;
        public static final int view_video_play_controller_btn = 2130968663;
        public static final int viw_ad_image = 2130968664;
    }
    public static final class mipmap {
        public static final int webview_video = 2130903040;
    }
    public static final class string {

        public static final int album_information_tip_text = 2131296319;

        public static final int alipay_web_pay_title = 2131296309;

        public static final int app_name = 2131296262;

        public static final int buy_main_title = 2131296293;

        public static final int buy_way_alipay = 2131296295;

        public static final int buy_way_ljb = 2131296298;

        public static final int buy_way_ljb_desc = 2131296302;

        public static final int buy_way_lyb = 2131296297;

        public static final int buy_way_lyb_desc = 2131296301;

        public static final int buy_way_wx = 2131296294;

        public static final int buy_way_yd = 2131296296;

        public static final int cant_paysource_tip = 2131296342;

        public static final int cant_silverchangesource_tip = 2131296343;

        public static final int click_coin_xf_text = 2131296315;

        public static final int click_recharge_text = 2131296314;

        public static final int click_tyxieyi = 2131296272;

        public static final int click_tyxieyi2 = 2131296273;

        public static final int click_tyyhxy = 2131296274;

        public static final int coin_title = 2131296311;

        public static final int colleation_title = 2131296307;

        public static final int email_reg_title = 2131296268;

        public static final int errcode_cancel = 2131296334;

        public static final int errcode_deny = 2131296335;

        public static final int errcode_success = 2131296333;

        public static final int errcode_unknown = 2131296336;

        public static final int feed_title = 2131296310;

        public static final int find_pwd_title = 2131296299;

        public static final int find_pwd_yzm_title = 2131296300;

        public static final int fx_content = 2131296325;

        public static final int getyzm = 2131296271;

        public static final int gotoplayback_detail = 2131296324;

        public static final int gotoplayback_title = 2131296323;

        public static final int hidenpassword = 2131296270;

        public static final int input_phone_hint_text = 2131296317;

        public static final int load_lrcing = 2131296341;

        public static final int loading_text = 2131296312;


        public static final int local_title = 2131296320;

        public static final int login_title = 2131296265;

        public static final int logined_share_tip = 2131296326;

        public static final int mybuy_title = 2131296308;

        public static final int not_login_share_tip = 2131296327;

        public static final int not_text = 2131296313;

        public static final int not_updated_yet = 2131296279;

        public static final int pay_errcode_cancel = 2131296338;

        public static final int pay_errcode_deny = 2131296339;

        public static final int pay_errcode_success = 2131296337;

        public static final int pay_errcode_unknown = 2131296340;

        public static final int phone_reg_title = 2131296267;

        public static final int play_loop_model_all = 2131296321;

        public static final int play_loop_model_sing = 2131296322;

        public static final int pull_to_refresh = 2131296276;

        public static final int pull_to_refresh_from_bottom_pull_label = 2131296259;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296261;

        public static final int pull_to_refresh_from_bottom_release_label = 2131296260;

        public static final int pull_to_refresh_pull_label = 2131296256;

        public static final int pull_to_refresh_refreshing_label = 2131296258;

        public static final int pull_to_refresh_release_label = 2131296257;

        public static final int recharge_infomation_title = 2131296316;

        public static final int recharge_title = 2131296306;

        public static final int refreshing = 2131296278;

        public static final int release_to_refresh = 2131296277;

        public static final int resend_yzm_djs_text = 2131296304;

        public static final int resend_yzm_text = 2131296303;

        public static final int search_cancel = 2131296264;

        public static final int search_text = 2131296263;

        public static final int send_yzm_tips = 2131296305;

        public static final int share_way_hy = 2131296332;

        public static final int share_way_qq = 2131296331;

        public static final int share_way_qqzone = 2131296329;

        public static final int share_way_wx = 2131296330;

        public static final int share_way_wxpyq = 2131296328;

        public static final int showpassword = 2131296269;

        public static final int time_error = 2131296282;

        public static final int title_home = 2131296266;

        public static final int topADId = 2131296275;

        public static final int updated_at = 2131296280;

        public static final int updated_just_now = 2131296281;

        public static final int usercenter_bdyy = 2131296287;

        public static final int usercenter_coin_text = 2131296318;

        public static final int usercenter_gsxx = 2131296292;

        public static final int usercenter_hdfk = 2131296290;

        public static final int usercenter_klyd = 2131296289;

        public static final int usercenter_lb = 2131296286;

        public static final int usercenter_syzn = 2131296291;

        public static final int usercenter_wdsc = 2131296284;

        public static final int usercenter_wdxz = 2131296285;

        public static final int usercenter_wgmdzj = 2131296283;

        public static final int usercenter_wssc = 2131296288;
    }
    public static final class style {
        public static final int AnimBottom = 2131427346;
        public static final int AppBaseTheme = 2131427328;
        public static final int AppTheme = 2131427329;
        public static final int Base_AudioBtnStyle = 2131427331;
        public static final int Base_WidthFullAndHeightFull = 2131427330;
        public static final int BtnIconImage_style = 2131427353;
        public static final int CustomDialog = 2131427349;
        public static final int EditText_base_width_full_height_full_style = 2131427342;
        public static final int FullDialogStyleBottom = 2131427347;
        public static final int IconImageStyle = 2131427332;
        public static final int ListviewItemIconStyle = 2131427335;
        public static final int Listview_style = 2131427348;
        public static final int MainGridItemImageStyle = 2131427333;
        public static final int MyDialogStyleBottom = 2131427350;
        public static final int Text_base_textview_style = 2131427339;
        public static final int Text_base_textview_widht_warp_style = 2131427340;
        public static final int Text_base_textview_width_full_height40_style = 2131427343;
        public static final int Text_base_textview_width_full_style = 2131427341;
        public static final int Text_hot_search_textview_style = 2131427345;
        public static final int TitleImageBtnStyle = 2131427334;
        public static final int ToRightIconImg_style = 2131427352;
        public static final int WidthFullHeightWarpStyle = 2131427336;
        public static final int WidthWarpHeightFullStyle = 2131427338;
        public static final int WidthWarpHeightWarpStyle = 2131427337;
        public static final int n_huihei_base_textview_style = 2131427344;
        public static final int transparentActivityStyle = 2131427351;
    }
    public static final class styleable {
        /**  Attributes that can be used with a DefinaLayout.
         */
        public static final int[] DefinaLayout = {
            2130771996, 2130771997, 2130771998, 2130771999
        };
        public static final int DefinaLayout_adId = 0;
        public static final int DefinaLayout_layoutId = 1;
        public static final int DefinaLayout_hintText = 2;
        public static final int DefinaLayout_iconId = 3;
        /**  Attributes that can be used with a PullToRefresh.
         */
        public static final int[] PullToRefresh = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974, 2130771975,
            2130771976, 2130771977, 2130771978, 2130771979,
            2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**  Attributes that can be used with a SlidingUpPanelLayout.
         */
        public static final int[] SlidingUpPanelLayout = {
            2130771987, 2130771988, 2130771989, 2130771990,
            2130771991, 2130771992, 2130771993, 2130771994,
            2130771995
        };
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_initialState = 8;
    }
    public static final class xml {
        public static final int network_security_config = 2131099648;
    }
}
