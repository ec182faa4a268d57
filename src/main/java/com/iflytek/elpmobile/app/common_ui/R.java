package com.iflytek.elpmobile.app.common_ui;

public final class R {

    public static final class attr {
        public static final int disable_src = 0x7f010019;
        public static final int disable_src1 = 0x7f01001a;
        public static final int enable = 0x7f01001b;
        public static final int normal_bg = 0x7f01001c;
        public static final int normal_bg1 = 0x7f01001e;
        public static final int normal_src = 0x7f010015;
        public static final int normal_src1 = 0x7f010017;
        public static final int press_bg = 0x7f01001d;
        public static final int press_bg1 = 0x7f01001f;
        public static final int press_src = 0x7f010016;
        public static final int press_src1 = 0x7f010018;
        public static final int disable_bg = 0x7f010020;
        public static final int disable_bg1 = 0x7f010021;
        public static final int bg_enable = 0x7f010022;
        public static final int normal_text = 0x7f010023;
        public static final int press_text = 0x7f010024;
        public static final int disable_text = 0x7f010025;
        public static final int normal_text1 = 0x7f010026;
        public static final int press_text1 = 0x7f010027;
        public static final int disable_text1 = 0x7f010028;
        public static final int normal_text_color = 0x7f010012;
        public static final int press_text_color = 0x7f010013;
        public static final int disable_text_color = 0x7f010014;
        public static final int normal_state_text_color = 0x7f01002a;
        public static final int press_state_text_color = 0x7f01002b;
        public static final int disable_state_text_color = 0x7f01002c;
        public static final int text_size = 0x7f010029;
        public static final int normal_state_text_color1 = 0x7f01002d;
        public static final int press_state_text_color1 = 0x7f01002e;
        public static final int disable_state_text_color1 = 0x7f01002f;
        public static final int text_position = 0x7f010030;
        public static final int text_margin = 0x7f010031;
        /**   圆形进度条
         */
        public static final int max = 0x7f010032;
        public static final int fill = 0x7f010033;
        public static final int Paint_Width = 0x7f010034;
        public static final int Paint_Color = 0x7f010035;
        public static final int Show_Bottom = 0x7f010036;
        /** 自定义属性
         */
        public static final int Inside_Interval = 0x7f010037;
        public static final int Back_Color = 0x7f010038;
    }

    public static final class color {
        public static final int login_register_body = 0x7f070000;
        public static final int top_title = 0x7f070001;
        public static final int body_left = 0x7f070002;
        public static final int body_right = 0x7f070003;
        public static final int rule_article = 0x7f070005;
        public static final int color_sel_white = 0x7f070006;
        public static final int color_unsel_black = 0x7f070007;
        public static final int trade_item_pre = 0x7f070008;
	    public static final int trade_item_nor = 0x7f070009;
	    public static final int thirdparty_txt = 0x7f070004;
	}

    public static final class dimen {
        public static final int textview_width = 0x7f080000;
        public static final int textview_paddingright = 0x7f080001;
        public static final int btn_text_size = 0x7f080002;
    }

    public static final class drawable {
        public static final int apk_download_image = 0x7f020002;
        public static final int dropdown_del_selector = 0x7f02003b;
        public static final int dropdown_triangle_selector = 0x7f02003c;
        public static final int feedback_cancel_selector = 0x7f020043;
        public static final int feedback_send_selector = 0x7f020045;
        public static final int icon_exit = 0x7f020078;
        public static final int top_btnbg_normal = 0x7f02010c;
        public static final int top_btnbg_press = 0x7f02010d;
        public static final int top_main_bg = 0x7f02010e;
        public static final int main_topbg = 0x7f020097;
        public static final int chanbtn_gnnor = 0x7f02002e;
        public static final int chanbtn_gnpre = 0x7f02002f;
        public static final int pop_boxbg = 0x7f0200c9;
        public static final int pop_boxfot = 0x7f0200ca;
        public static final int pop_boxtop = 0x7f0200cb;
        public static final int pop_confot_nor = 0x7f0200cc;
        public static final int pop_confot_pre = 0x7f0200cd;
        public static final int pop_contop_nor = 0x7f0200ce;
        public static final int pop_contop_pre = 0x7f0200cf;
        public static final int freebtn_gray_nor = 0x7f020068;
        public static final int freebtn_gray_pre = 0x7f020069;
        public static final int paybtn_green_nor = 0x7f0200b4;
        public static final int paybtn_green_pre = 0x7f0200b5;
        public static final int setbtn_gndis = 0x7f0200f7;
        public static final int setbtn_gnnor = 0x7f0200f8;
        public static final int setbtn_gnpre = 0x7f0200f9;
        public static final int setbtn_green_nor = 0x7f0200fa;
        public static final int setbtn_green_pre = 0x7f0200fb;
        public static final int setbtn_orange_nor = 0x7f0200fc;
        public static final int setbtn_orange_pre = 0x7f0200fd;
        public static final int setbtn_red_nor = 0x7f0200fe;
        public static final int setbtn_red_pre = 0x7f0200ff;



        public static final int backimg_nor = 0x7f02000c;
        public static final int backimg_pre = 0x7f02000d;

        public static final int listimg_nor = 0x7f020092;
        public static final int listimg_pre = 0x7f020093;

        public static final int line_solid = 0x7f02008f;
        public static final int dictate_scene_back_btn_selector = 0x7f020038;
        public static final int return_unitword_listing_selector = 0x7f0200ea;
        public static final int paper_dictate_finish_btn_selector = 0x7f0200b3;

        public static final int photo_img = 0x7f0200c1;
        public static final int del_icon_nor = 0x7f020036;
        public static final int del_icon_pre = 0x7f020037;
        public static final int payment_left_gray = 0x7f0200b7;
        public static final int payment_right_gray = 0x7f0200bb;
        public static final int payment_left_green = 0x7f0200b9;
        public static final int payment_right_green = 0x7f0200bd;
        public static final int payment_green = 0x7f0200b6;
        public static final int payment_left_gray2 = 0x7f0200b8;
        public static final int payment_right_gray2 = 0x7f0200bc;
        public static final int payment_left_green2 = 0x7f0200ba;
        public static final int payment_right_green2 = 0x7f0200be;
        public static final int camera_crop_width = 0x7f020025;
        public static final int camera_crop_height = 0x7f020024;
        public static final int icon_setting = 0x7f02007a;
        public static final int icon_edit = 0x7f020077;
        public static final int icon_qq = 0x7f020079;

        public static final int refresh_nor = 0x7f0200e5;
        public static final int refresh_pre = 0x7f0200e6;


        public static final int icon_sina = 0x7f02007c;
        public static final int inputbox_fot = 0x7f020082;
        public static final int inputbox_mid = 0x7f020083;
        public static final int inputbox_mid_pre = 0x7f020084;
        public static final int inputbox_one = 0x7f020085;
        public static final int inputbox_top = 0x7f020087;
        public static final int inputbox_top_tri = 0x7f020088;
        public static final int triangle_down_nor = 0x7f020116;
        public static final int triangle_down_pre = 0x7f020117;

        public static final int user_setting_logoff_selector = 0x7f0201bc;
        public static final int user_setting_mid_bg_selector = 0x7f0201be;
        public static final int user_setting_fot_bg_selector = 0x7f0201b9;
        public static final int user_setting_top_bg_selector = 0x7f0201c0;
        public static final int eyeprotect_ignore_btn_selector = 0x7f020040;
        public static final int eyeprotect_close_btn_selector = 0x7f02003f;
        public static final int icon_shopping = 0x7f02007b;
        public static final int indicator_autocrop = 0x7f02007f;
        public static final int photo_box = 0x7f0200bf;
        //显示圆形进度条用
        public static final int circular_progress = 0x7f020032;
        public static final int arrow2 = 0x7f020004;

        public static final int infoicon = 0x7f020081;

        public static final int press = 0x7f0201c6;
        public static final int normal = 0x7f0201c5;
        public static final int info = 0x7f020080;
        public static final int remind = 0x7f0200e7;

        public static final int trade_state_ok_left_selector = 0x7f020114;
        public static final int trade_state_ok_right_selector = 0x7f020115;

        public static final int trade_state_no_left_selector = 0x7f020112;
        public static final int trade_state_no_right_selector = 0x7f020113;

        public static final int trade_list_selector = 0x7f020111;

        public static final int unitlist_bookbg = 0x7f0201b8;
        public static final int eyes_bg = 0x7f020041;
        public static final int eyes_img = 0x7f020042;

        // 控制文本框背景
        public static final int feedback_input_box = 0x7f020044;

        public static final int text_color_selector = 0x7f02010b;
    }

    public static final class id {
        // 登陆注册
        // 登陆注册UI
        public static final int setting_login_ui = 0x7f0600ad;
        public static final int books_main_login = 0x7f060054;
        public static final int books_main_regist = 0x7f060055;
        // 登陆、注册通用
        public static final int login_name_email = 0x7f0600b0;
        // - 登陆UI
        public static final int login_btn_complete = 0x7f0600ae;
        public static final int login_pop = 0x7f0600af;
        public static final int btn_select = 0x7f0600b1;
        public static final int login_via_weibo = 0x7f0600b3;
        public static final int login_via_qq = 0x7f0600b4;
        public static final int forget_password = 0x7f0600b5;
        // - 注册UI
        public static final int setting_register_ui = 0x7f0600d1;
        public static final int login_password = 0x7f0600b2;
        public static final int register_head_portrait = 0x7f0600be;
        public static final int register_btn_complete = 0x7f0600bd;
        public static final int setting_login_forget_password_ui = 0x7f0600b6;
        public static final int forgetpassword_name = 0x7f0600b9;
        public static final int forgetpassword_password = 0x7f0600ba;
        public static final int linearlayout_send_mail = 0x7f0600b8;
        public static final int setting_send_mail_ok = 0x7f0600bb;
        public static final int setting_modify_ui = 0x7f0600bc;
        public static final int register_name = 0x7f0600c0;
        public static final int register_username = 0x7f0600c4;
        public static final int register_birthday = 0x7f0600c2;
        public static final int modify_password = 0x7f0600cb;
        public static final int modify_username = 0x7f0600cd;
        // - 用户信息修改UI
        public static final int register_email = 0x7f0600c6;
        public static final int register_gender = 0x7f0600c8;
        public static final int register_grade = 0x7f0600ca;
        public static final int register_password = 0x7f0600d3;
        public static final int register_ensure_password = 0x7f0600d5;
        public static final int modify_oldpassword = 0x7f0600ce;
        public static final int modify_newpassword = 0x7f0600cf;
        public static final int modify_ensurepassword = 0x7f0600d0;
        public static final int setting_rule_ui = 0x7f0600d7;
        public static final int register_rulemid = 0x7f0600d6;
        public static final int title_tv = 0x7f0600d8;
        public static final int rule_web = 0x7f0600d9;
        public static final int goback = 0x7f06001e;
        public static final int paper_dictate_top_actor = 0x7f06001d;
        public static final int user_setting_top_text_title = 0x7f06001f;
        // 定义设置界面注册时需要的用户布局ID -start
        public static final int register_layout_name = 0x7f0600bf;
        public static final int register_layout_username = 0x7f0600c3;
        public static final int register_layout_birthday = 0x7f0600c1;
        public static final int register_layout_email = 0x7f0600c5;
        public static final int register_layout_gender = 0x7f0600c7;
        public static final int register_layout_grade = 0x7f0600c9;
        public static final int register_layout_password = 0x7f0600d2;
        public static final int register_layout_ensure_password = 0x7f0600d4;
        // 定义设置界面注册时需要的用户布局ID -end

        public static final int discard = 0x7f06003d;
        public static final int image = 0x7f06003a;
        public static final int save = 0x7f06003b;

        public static final int rotate = 0x7f06003c;
        // 用于拍照
        public static final int complete = 0x7f0600b7;
        public static final int take_pictures = 0x7f060051;
        public static final int select_photo = 0x7f060053;

        public static final int delImage = 0x7f06008c;
        public static final int item_text = 0x7f06008d;
        public static final int list = 0x7f06008e;
        public static final int file_page_main = 0x7f06008f;
        public static final int file_page_text = 0x7f060090;

        public static final int layout_go_book_detail = 0x7f0600ff;
        public static final int trade_book_detail_root_layout = 0x7f0600fd;
        public static final int trade_books_goback = 0x7f0600fe;
        public static final int trade_book_name = 0x7f060100;
        public static final int unitword_word_word_detailword = 0x7f060101;
        public static final int text_trade_detail_id = 0x7f060102;
        public static final int text_trade_detail_createtime = 0x7f060103;
        public static final int text_trade_detail_paytime = 0x7f060104;
        public static final int text_trade_detail_price = 0x7f060105;
        public static final int text_trade_detail_state = 0x7f060106;
        public static final int layout_trade_detail_foot = 0x7f060107;
        public static final int btn_trade_detail_pay = 0x7f060108;
        public static final int btn_trade_detail_cancel = 0x7f060109;
        public static final int trade_book_root_layout = 0x7f06010a;
        public static final int trade_books_refresh = 0x7f06010b;
        public static final int btn_select_notpay = 0x7f06010c;
        public static final int btn_select_payok = 0x7f06010d;
        public static final int layout_trade_prompt = 0x7f06010e;
        public static final int LinearLayout_trade_books = 0x7f06010f;
        public static final int listview_my_trade_books = 0x7f060110;
        public static final int right_layout_item_state = 0x7f060111;
        public static final int trade_book_item_state = 0x7f060112;
        public static final int trade_book_item_price = 0x7f060113;


        public static final int top = 0x7f060005;
        public static final int bottom = 0x7f060008;
        public static final int left = 0x7f060006;
        public static final int right = 0x7f060007;

        public static final int line = 0x7f060052;

        public static final int eyeprotect_ignore = 0x7f060050;
        public static final int eyeprotect_close = 0x7f06004f;

        public static final int opinion_feedback_ui = 0x7f060082; // 意见反馈
        public static final int linear_content = 0x7f060084; // 添加内容
        public static final int feedback_top = 0x7f060083; // 添加反馈头
        public static final int feedback_content = 0x7f060085; // 意见反馈输入框
        public static final int feedback_content_length = 0x7f060086; // 可输入字数
        public static final int feedback_contact_edit = 0x7f060088; // 联系方式编辑框
        public static final int feedback_contact_text = 0x7f060087; // 意见反馈联系方式
        public static final int feedback_joinQQ = 0x7f060089; // 加入QQ组
        public static final int feedback_send = 0x7f06008a; // 发送按钮
        public static final int feedback_cancel = 0x7f06008b; // 取消按钮

        public static final int shell3rdapk_simpleadapt = 0x7f0600dc; // 应用选择
        public static final int shell3rdapk_simpleadapt_main_ui = 0x7f0600e2; // 应用选择
        public static final int shell3rdapk_simpleadapt_main_return_button = 0x7f0600e4; // 应用选择
        public static final int shell3rdapk_simpleadapt_main_refresh_button = 0x7f0600e5; // 应用选择
        public static final int app_rec_top = 0x7f0600e3; // 应用选择listView头部
        public static final int ar_title_content = 0x7f0600df; // 应用选择listView头部标题内容
        public static final int ar_title = 0x7f0600e0; // 应用选择listView头部标题
        public static final int ar_content = 0x7f0600e1; // 应用选择listView头部内容
        public static final int ar_downlaod = 0x7f0600de; // 应用选择listView头部下载按钮
        public static final int ar_image = 0x7f0600dd; // 应用选择listView头部图片
        public static final int ar_listview = 0x7f0600e6; // 应用选择listView内容listview
        public static final int apk3_task_picture_im = 0x7f0600da;
        public static final int apk3_task_title_tv = 0x7f0600db;

        public static final int book_item_open_layout = 0x7f060016; // item的下面布局
        public static final int bookcover = 0x7f060017;

        public static final int setting_modify_password_ui = 0x7f0600cc;
    }
    public static final class raw {
        public static final int dice11 = 0x7f050002;
    }
    public static final class string {
        public static final int appsvc_url = 2131296258;
        public static final int user_url = 2131296259;
        public static final int resource_url = 2131296260;
        public static final int center_url = 2131296261;
        public static final int userApp_url = 2131296262;

        public static final int upload_time = 2131296263;
        public static final int msgpush_time = 2131296264;

        public static final int user = 2131296274;
        public static final int login = 2131296265;
        public static final int modify = 2131296286;
        public static final int complete = 2131296266;
        public static final int login_name_email = 2131296267;
        public static final int login_password = 2131296268;
        public static final int forget_password = 2131296269;
        public static final int login_via_weibo = 2131296270;
        public static final int login_via_qq = 2131296271;
        public static final int login_send_mail = 2131296272;
        public static final int register = 2131296273;
        public static final int register_name = 2131296275;
        public static final int register_birthday = 2131296276;
        public static final int register_username = 2131296277;
        public static final int register_email = 2131296278;
        public static final int register_password = 2131296279;
        public static final int register_ensure_password = 2131296280;
        public static final int register_gender = 2131296281;
        public static final int register_grade = 2131296282;
        public static final int register_ruleleft = 2131296283;
        public static final int register_rule = 2131296284;
        public static final int register_ruleright = 2131296285;
        public static final int modify_password = 2131296287;
        public static final int modify_old_password = 2131296288;
        public static final int modify_new_password = 2131296289;
        public static final int set_headportrait = 2131296290;
        public static final int take_pictures = 2131296291;
        public static final int select_photo = 2131296292;

        public static final int apk3rd_app_name = 2131296256;
        public static final int common_ui_name = 2131296257;
        public static final int eye_protect_close = 2131296313;
        public static final int eye_protect_ignore = 2131296312;
        public static final int eye_protect_bottom = 2131296314;
        public static final int my_orders = 2131296315;
        public static final int pay_ok = 2131296316;
        public static final int pay_not = 2131296317;

        public static final int app_name = 2131296307;
        public static final int feedback = 2131296299;
        public static final int feedback_content_init = 2131296300;
        public static final int feedback_content_length_init = 2131296301;
        public static final int feedback_contact_textview = 2131296302;
        public static final int feedback_contact_init = 2131296303;
        public static final int feedback_joinQQ = 2131296304;
        public static final int feedback_send = 2131296305;
        public static final int feedback_cancel = 2131296306;
        public static final int app_exit_sure = 2131296297;
        public static final int app_exit_cancel = 2131296298;
        public static final int dictate_app_prompt = 2131296293;
        public static final int dictate_app_exit = 2131296294;
        public static final int recite_app_prompt = 2131296295;
        public static final int recite_app_exit = 2131296296;
        public static final int confirm_install_hint = 2131296308;
        public static final int confirm_install = 2131296309;
        public static final int Ensure = 2131296310;
        public static final int Cancel = 2131296311;

        public static final int string_trade_detail = 2131296325;
        public static final int string_cancel_trade_confirm_msg = 2131296326;
        public static final int string_trade_prompt = 2131296327;
        public static final int pay_prompt = 2131296328;
        public static final int string_trade_detail_id = 2131296318;
        public static final int string_trade_detail_createtime = 2131296319;
        public static final int string_trade_detail_paytime = 2131296320;
        public static final int string_trade_detail_price = 2131296321;
        public static final int string_trade_detail_state = 2131296322;
        public static final int string_trade_detail_pay = 2131296323;
        public static final int string_trade_detail_cancel = 2131296324;


    }

    public static final class style {
        public static final int MyDialog = 0x7f0a0000;
    }

    public static final class update_id {
        public static final int pbDownload = 0x7f0b0000; // 更新进度条
        public static final int tvProcess = 0x7f0b0001; //更新进度
    }

    public static final class layout {
        //意见反馈
        public static final int opinion_feedback = 0x7f030017;

        public static final int option_item = 0x7f030018;
        //选项下拉列表
        public static final int options = 0x7f030019;

        public static final int trade_manage_layout = 0x7f03002f;

        public static final int head_portrait_choicestyle = 0x7f03000b;
        //登陆注册 布局
        public static final int login_regist = 0x7f03000d;
     // login
        public static final int setting_login = 0x7f03001e;
        public static final int setting_login_forget_password = 0x7f03001f;
        public static final int setting_login_send_mail = 0x7f030020;
        // register
        public static final int setting_register = 0x7f030023;
        public static final int setting_rule = 0x7f030024;
     // modify
        public static final int setting_modify = 0x7f030021;
        public static final int setting_modify_password = 0x7f030022;
        public static final int eyeprotect_remind_dialog = 0x7f03000a;
        public static final int receive_accept_text = 0x7f03001a;
        //图片剪裁用
        public static final int cropimage = 0x7f030007;
        public static final int shell3rdapk_download = 0x7f030026;
        public static final int shell3rdapk_simpleadapt = 0x7f030027;
        public static final int shell3rdapk_simpleadapt_main = 0x7f030028;
        public static final int tradebook_item_layout = 0x7f030030;
        public static final int trade_book_detail = 0x7f03002e;
    }

    public static final class styleable {
        public static final int[] ImageButtonEx = {
            R.attr.normal_src,R.attr.press_src,R.attr.normal_src1,R.attr.press_src1,
            R.attr.disable_src,R.attr.disable_src1,R.attr.enable
            };

        public static final int ImageButtonEx_normal_src = 0;
        public static final int ImageButtonEx_press_src = 1;
        public static final int ImageButtonEx_normal_src1 = 2;
        public static final int ImageButtonEx_press_src1 = 3;
        public static final int ImageButtonEx_disable_src = 4;
        public static final int ImageButtonEx_disable_src1 = 5;
        public static final int ImageButtonEx_enable = 6;

        public static final int[] ImageContentImageButton = {
                R.attr.normal_bg,R.attr.press_bg,R.attr.normal_bg1,
                R.attr.press_bg1,R.attr.disable_bg,R.attr.disable_bg1,R.attr.bg_enable
        };
        public static final int ImageContentImageButton_normal_bg = 0;
        public static final int ImageContentImageButton_press_bg = 1;
        public static final int ImageContentImageButton_normal_bg1 = 2;
        public static final int ImageContentImageButton_press_bg1 = 3;
        public static final int ImageContentImageButton_disable_bg = 4;
        public static final int ImageContentImageButton_disable_bg1 = 5;
        public static final int ImageContentImageButton_bg_enable = 6;

        public static final int[] ImageTextContentImageButton = {
                R.attr.normal_text,R.attr.press_text,R.attr.disable_text,R.attr.normal_text1,R.attr.press_text1,
                R.attr.disable_text1,R.attr.text_size,R.attr.normal_state_text_color,R.attr.press_state_text_color,
                R.attr.disable_state_text_color,R.attr.normal_state_text_color1,R.attr.press_state_text_color1,
                R.attr.disable_state_text_color1,R.attr.text_position,R.attr.text_margin
        };
        public static final int ImageTextContentImageButton_normal_text = 0;
        public static final int ImageTextContentImageButton_press_text = 1;
        public static final int ImageTextContentImageButton_disable_text = 2;
        public static final int ImageTextContentImageButton_normal_text1 = 3;
        public static final int ImageTextContentImageButton_press_text1 = 4;
        public static final int ImageTextContentImageButton_disable_text1 = 5;
        public static final int ImageTextContentImageButton_text_size = 6;
        public static final int ImageTextContentImageButton_normal_state_text_color = 7;
        public static final int ImageTextContentImageButton_press_state_text_color = 8;
        public static final int ImageTextContentImageButton_disable_state_text_color = 9;
        public static final int ImageTextContentImageButton_normal_state_text_color1 = 10;
        public static final int ImageTextContentImageButton_press_state_text_color1 = 11;
        public static final int ImageTextContentImageButton_disable_state_text_color1 = 12;
        public static final int ImageTextContentImageButton_text_position = 13;
        public static final int ImageTextContentImageButton_text_margin = 14;

        public static final int[] RoundProgressBar = {
            R.attr.max,R.attr.fill,R.attr.Paint_Width,R.attr.Paint_Color,R.attr.Show_Bottom,R.attr.Inside_Interval,R.attr.Back_Color
        };
        public static final int RoundProgressBar_max = 0;
        public static final int RoundProgressBar_fill = 1;
        public static final int RoundProgressBar_Paint_Width = 2;
        public static final int RoundProgressBar_Paint_Color = 3;
        public static final int RoundProgressBar_Show_Bottom = 4;
        public static final int RoundProgressBar_Inside_Interval = 5;
        public static final int RoundProgressBar_Back_Color = 6;

        public static final int[] TextImageButtonEx = {
                R.attr.normal_text_color,R.attr.press_text_color,R.attr.disable_text_color
        };
        public static final int TextImageButtonEx_normal_text_color = 0;
        public static final int TextImageButtonEx_press_text_color = 1;
        public static final int TextImageButtonEx_disable_text_color = 2;
    }

}
