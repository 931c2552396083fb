package jp.co.galnozo.kingblade;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int hold=0x7f040001;
    }
    public static final class attr {
        public static final int autoScaleTextViewStyle=0x7f010000;
        public static final int dragndrop_background=0x7f010005;
        public static final int expanded_height=0x7f010003;
        public static final int grabber=0x7f010004;
        public static final int minTextSize=0x7f010001;
        public static final int normal_height=0x7f010002;
        public static final int remove_mode=0x7f010006;
    }
    public static final class color {
        public static final int possible_result_points=0x7f050001;
        public static final int result_image_border=0x7f050002;
        public static final int result_minor_text=0x7f050003;
        public static final int result_points=0x7f050004;
        public static final int result_text=0x7f050005;
        public static final int result_view=0x7f050006;
        public static final int status_text=0x7f050007;
        public static final int transparent=0x7f050000;
        public static final int viewfinder_frame=0x7f050008;
        public static final int viewfinder_laser=0x7f050009;
        public static final int viewfinder_mask=0x7f05000a;
    }
    public static final class dimen {
        public static final int TitleFont=0x7f070003;
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int font_size=0x7f070004;
        public static final int msg_font=0x7f070005;
        public static final int rgb_size=0x7f070002;
    }
    public static final class drawable {
        public static final int _0001=0x7f020000;
        public static final int bg_titlebar=0x7f020001;
        public static final int brightness=0x7f020002;
        public static final int btn_backdef=0x7f020003;
        public static final int btn_blue=0x7f020004;
        public static final int btn_check_buttonless_on=0x7f020005;
        public static final int btn_disable=0x7f020006;
        public static final int btn_normal=0x7f020007;
        public static final int btn_pink=0x7f020008;
        public static final int btn_red=0x7f020009;
        public static final int btn_rgreen=0x7f02000a;
        public static final int btn_rpink=0x7f02000b;
        public static final int btn_url=0x7f02000c;
        public static final int camera=0x7f02000d;
        public static final int close=0x7f02000e;
        public static final int close_white=0x7f02000f;
        public static final int copy=0x7f020010;
        public static final int cross=0x7f020011;
        public static final int expander_group=0x7f020012;
        public static final int expander_ic_maximized=0x7f020013;
        public static final int expander_ic_minimized=0x7f020014;
        public static final int firm=0x7f020015;
        public static final int ic_launcher=0x7f020016;
        public static final int lock_info=0x7f020017;
        public static final int lockicon=0x7f020018;
        public static final int one1=0x7f020019;
        public static final int one2=0x7f02001a;
        public static final int qrcode=0x7f02001b;
        public static final int galnozo_title=0x7f02001c;
        public static final int ss_back_normal=0x7f02001d;
        public static final int ss_back_press=0x7f02001e;
        public static final int tab_bg_selected=0x7f02001f;
        public static final int tab_bg_selector=0x7f020020;
        public static final int tab_bg_unselected=0x7f020021;
        public static final int tab_text_selector=0x7f020022;
        public static final int tild=0x7f020023;
        public static final int trash=0x7f020024;
        public static final int ulockicon=0x7f020025;
        public static final int up_to_home=0x7f020026;
        public static final int verticalprocessbar=0x7f020027;
        public static final int xml_board=0x7f020028;
        public static final int yajirushi=0x7f020029;
    }
    public static final class id {
        public static final int CColor=0x7f060021;
        public static final int action_settings=0x7f06005f;
        public static final int add=0x7f06000e;
        public static final int all=0x7f06004f;
        public static final int auto_focus=0x7f060005;
        public static final int back=0x7f06004a;
        public static final int backdef=0x7f06001e;
        public static final int barcode_image_view=0x7f060034;
        public static final int capture=0x7f06000f;
        public static final int childname=0x7f06003f;
        public static final int close=0x7f06005b;
        public static final int cont=0x7f060044;
        public static final int contents_text_view=0x7f06003d;
        public static final int copy=0x7f060046;
        public static final int dec=0x7f060041;
        public static final int decode=0x7f060006;
        public static final int decode_failed=0x7f060007;
        public static final int decode_succeeded=0x7f060008;
        public static final int del=0x7f060047;
        public static final int desc=0x7f060018;
        public static final int done=0x7f06002d;
        public static final int down=0x7f060010;
        public static final int edesc=0x7f060019;
        public static final int enterBtn=0x7f06004c;
        public static final int etitle=0x7f06004b;
        public static final int explist_indicator=0x7f06004d;
        public static final int fling=0x7f060001;
        public static final int format_text_view=0x7f060036;
        public static final int format_text_view_label=0x7f060035;
        public static final int fourBox=0x7f060058;
        public static final int fourView=0x7f060059;
        public static final int groupname=0x7f06004e;
        public static final int hex=0x7f060040;
        public static final int icon=0x7f060052;
        public static final int imageButton1=0x7f060013;
        public static final int imageView1=0x7f060014;
        public static final int imageView2=0x7f060015;
        public static final int imageViewInfo=0x7f060012;
        public static final int init=0x7f06002e;
        public static final int list=0x7f06000c;
        public static final int ll=0x7f060050;
        public static final int lock=0x7f060045;
        public static final int lockInfo=0x7f060042;
        public static final int meta_text_view=0x7f06003c;
        public static final int meta_text_view_label=0x7f06003b;
        public static final int msgExt=0x7f060017;
        public static final int msgMsg=0x7f060030;
        public static final int msgView=0x7f06002f;
        public static final int name=0x7f06005c;
        public static final int none=0x7f060000;
        public static final int oneView=0x7f060053;
        public static final int preview_view=0x7f060031;
        public static final int progressBar1=0x7f06002b;
        public static final int qrcode=0x7f060011;
        public static final int qrview=0x7f06002c;
        public static final int quit=0x7f060009;
        public static final int restart_preview=0x7f06000a;
        public static final int result_view=0x7f060033;
        public static final int return_scan_result=0x7f06000b;
        public static final int scrollView1=0x7f06001f;
        public static final int seekBlue=0x7f060025;
        public static final int seekGreen=0x7f060023;
        public static final int seekRed=0x7f060022;
        public static final int seekVal=0x7f060029;
        public static final int seekWhite=0x7f060027;
        public static final int slide=0x7f060002;
        public static final int slideLeft=0x7f060004;
        public static final int slideRight=0x7f060003;
        public static final int status_view=0x7f06003e;
        public static final int tab1=0x7f06001b;
        public static final int tab2=0x7f06001c;
        public static final int tabhost=0x7f06001a;
        public static final int tabmsg=0x7f06001d;
        public static final int tabsLayout=0x7f06005d;
        public static final int tabsText=0x7f06005e;
        public static final int textLine=0x7f060048;
        public static final int textURL=0x7f060016;
        public static final int textView0=0x7f06002a;
        public static final int textView2=0x7f060024;
        public static final int textView3=0x7f060026;
        public static final int textView4=0x7f060028;
        public static final int textView5=0x7f060020;
        public static final int threeBox=0x7f060056;
        public static final int threeView=0x7f060057;
        public static final int time_text_view=0x7f06003a;
        public static final int time_text_view_label=0x7f060039;
        public static final int timg=0x7f060051;
        public static final int titname=0x7f060043;
        public static final int twoBox=0x7f060054;
        public static final int twoView=0x7f060055;
        public static final int txtGalnozo=0x7f060049;
        public static final int type_text_view=0x7f060038;
        public static final int type_text_view_label=0x7f060037;
        public static final int use_h=0x7f06000d;
        public static final int viewfinder_view=0x7f060032;
        public static final int x1_button=0x7f06005a;
    }
    public static final class layout {
        public static final int activity_color_list=0x7f030000;
        public static final int activity_items=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_models=0x7f030003;
        public static final int activity_table=0x7f030004;
        public static final int capture=0x7f030005;
        public static final int child_row=0x7f030006;
        public static final int color_table=0x7f030007;
        public static final int colorlist_item=0x7f030008;
        public static final int customtail=0x7f030009;
        public static final int customtitle=0x7f03000a;
        public static final int decoder=0x7f03000b;
        public static final int group_row=0x7f03000c;
        public static final int itemlist_item=0x7f03000d;
        public static final int list_item=0x7f03000e;
        public static final int msg_dialog=0x7f03000f;
        public static final int qr_dialog=0x7f030010;
        public static final int tablelist_item=0x7f030011;
        public static final int tabs_bg=0x7f030012;
    }
    public static final class menu {
        public static final int color_list=0x7f0a0000;
        public static final int main=0x7f0a0001;
        public static final int models=0x7f0a0002;
        public static final int table_list=0x7f0a0003;
    }
    public static final class string {
        public static final int action_settings=0x7f080003;
        public static final int app_name=0x7f080001;
        public static final int barcode_image=0x7f080011;
        public static final int hello_world=0x7f080002;
        public static final int main_no_items=0x7f080008;
        public static final int msg_default_contents=0x7f080009;
        public static final int msg_default_format=0x7f08000a;
        public static final int msg_default_meta=0x7f08000b;
        public static final int msg_default_mms_subject=0x7f08000c;
        public static final int msg_default_status=0x7f08000d;
        public static final int msg_default_time=0x7f08000e;
        public static final int msg_default_type=0x7f08000f;
        public static final int result_text=0x7f080010;
        public static final int title_activity_color_list=0x7f080005;
        public static final int title_activity_items=0x7f080006;
        public static final int title_activity_models=0x7f080004;
        public static final int title_activity_table_list=0x7f080007;
        public static final int ver_name=0x7f080000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090002;
        public static final int AppTheme=0x7f090005;
        public static final int CustomActionBarTheme=0x7f090000;
        public static final int CustomTheme=0x7f090004;
        public static final int MyActionBar=0x7f090001;
        public static final int WindowTitleBackground=0x7f090003;
        public static final int outline=0x7f090006;
    }
    public static final class styleable {
        public static final int[] AutoScaleTextView = {
            0x7f010001
        };
        public static final int AutoScaleTextView_minTextSize = 0;
        public static final int[] TouchListView = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
            0x7f010006
        };
        public static final int TouchListView_dragndrop_background = 3;
        public static final int TouchListView_expanded_height = 1;
        public static final int TouchListView_grabber = 2;
        public static final int TouchListView_normal_height = 0;
        public static final int TouchListView_remove_mode = 4;
    }
}
