package com.aldaDex;

public final class R {
    public static final class attr {
        public static final int text=0x7f010000;
        public static final int textColor=0x7f010001;
        public static final int textSize=0x7f010002;
    }
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int a_pressed=0x7f020001;
        public static final int add=0x7f020002;
        public static final int b=0x7f020003;
        public static final int back_1=0x7f020004;
        public static final int back_2=0x7f020005;
        public static final int back_3=0x7f020006;
        public static final int back_4=0x7f020007;
        public static final int back_5=0x7f020008;
        public static final int back_6=0x7f020009;
        public static final int back_7=0x7f02000a;
        public static final int back_8=0x7f02000b;
        public static final int back_9=0x7f02000c;
        public static final int bluetooth_conn=0x7f02000d;
        public static final int bluetooth_conn_line=0x7f02000e;
        public static final int bluetooth_conn_pressed=0x7f02000f;
        public static final int canvas_iphone=0x7f020010;
        public static final int canvas_iphone_earse=0x7f020011;
        public static final int clear=0x7f020012;
        public static final int clear_main=0x7f020013;
        public static final int clear_main_line=0x7f020014;
        public static final int clear_main_pressed=0x7f020015;
        public static final int clear_pressed=0x7f020016;
        public static final int color_icon=0x7f020017;
        public static final int earse_icon=0x7f020018;
        public static final int edit=0x7f020019;
        public static final int edit_pressed=0x7f02001a;
        public static final int erase=0x7f02001b;
        public static final int erase_pressed=0x7f02001c;
        public static final int hand=0x7f02001d;
        public static final int hand_pressed=0x7f02001e;
        public static final int hide=0x7f02001f;
        public static final int hide_pressed=0x7f020020;
        public static final int less=0x7f020021;
        public static final int logo=0x7f020022;
        public static final int main_bg=0x7f020023;
        public static final int main_edit=0x7f020024;
        public static final int main_edit_pressed=0x7f020025;
        public static final int main_top=0x7f020026;
        public static final int mid_icon=0x7f020027;
        public static final int mid_icon_pressed=0x7f020028;
        public static final int new_page=0x7f020029;
        public static final int new_page_pressed=0x7f02002a;
        public static final int pen=0x7f02002b;
        public static final int pen_icon=0x7f02002c;
        public static final int pen_pressed=0x7f02002d;
        public static final int photo=0x7f02002e;
        public static final int photo_pressed=0x7f02002f;
        public static final int picture_frame=0x7f020030;
        public static final int point=0x7f020031;
        public static final int point_pressed=0x7f020032;
        public static final int popup_bg_1=0x7f020033;
        public static final int popup_bg_2=0x7f020034;
        public static final int popup_button_bg=0x7f020035;
        public static final int popup_button_bg_pressed=0x7f020036;
        public static final int redo=0x7f020037;
        public static final int redo_pressed=0x7f020038;
        public static final int return_icon=0x7f020039;
        public static final int return_icon_pressed=0x7f02003a;
        public static final int sdcard_icon=0x7f02003b;
        public static final int sdcard_icon_pressed=0x7f02003c;
        public static final int search_edit=0x7f02003d;
        public static final int search_icon=0x7f02003e;
        public static final int search_icon_pressed=0x7f02003f;
        public static final int send=0x7f020040;
        public static final int send_email=0x7f020041;
        public static final int send_email_pressed=0x7f020042;
        public static final int start_edit=0x7f020043;
        public static final int start_edit_pressed=0x7f020044;
        public static final int undo=0x7f020045;
        public static final int undo_pressed=0x7f020046;
        public static final int upload=0x7f020047;
        public static final int upload_line=0x7f020048;
        public static final int upload_pressed=0x7f020049;
    }
    public static final class id {
        public static final int addPage=0x7f060018;
        public static final int bluetooth_conn=0x7f06000c;
        public static final int clear=0x7f06001e;
        public static final int clear_icon=0x7f06000e;
        public static final int color_s=0x7f060003;
        public static final int color_size=0x7f060001;
        public static final int color_top=0x7f060000;
        public static final int ed_bg=0x7f060006;
        public static final int ed_search=0x7f060007;
        public static final int edit=0x7f06000b;
        public static final int eraseImage=0x7f060014;
        public static final int gallery=0x7f060022;
        public static final int handImage=0x7f060016;
        public static final int icon=0x7f060021;
        public static final int image_keyword=0x7f060010;
        public static final int image_name=0x7f06000f;
        public static final int image_time=0x7f060011;
        public static final int keyword_et=0x7f060026;
        public static final int lessPage=0x7f060019;
        public static final int listView=0x7f060009;
        public static final int main_button=0x7f060004;
        public static final int main_image=0x7f06000a;
        public static final int mainbutton1=0x7f060012;
        public static final int mainbutton2=0x7f060017;
        public static final int newPage=0x7f060015;
        public static final int penB=0x7f06002b;
        public static final int penImage=0x7f060013;
        public static final int pen_size_seekbar=0x7f060002;
        public static final int photoImage=0x7f06001f;
        public static final int redo=0x7f06001d;
        public static final int return_cancel=0x7f060024;
        public static final int return_main=0x7f06001a;
        public static final int return_save=0x7f060023;
        public static final int save=0x7f06001b;
        public static final int save_cancel=0x7f06002a;
        public static final int save_et=0x7f060025;
        public static final int save_new=0x7f060027;
        public static final int save_openImage=0x7f060028;
        public static final int save_save=0x7f060029;
        public static final int search_icon=0x7f060008;
        public static final int sendAccessoriesImage=0x7f060020;
        public static final int tv_inte_length=0x7f060005;
        public static final int undo=0x7f06001c;
        public static final int upload_icon=0x7f06000d;
    }
    public static final class layout {
        public static final int colordialog=0x7f030000;
        public static final int imageshow=0x7f030001;
        public static final int inote_main=0x7f030002;
        public static final int listadapter=0x7f030003;
        public static final int main=0x7f030004;
        public static final int newpage=0x7f030005;
        public static final int returnpopup=0x7f030006;
        public static final int save_name=0x7f030007;
        public static final int savepopup=0x7f030008;
        public static final int showdialog=0x7f030009;
    }
    public static final class string {
        public static final int app_name=0x7f05002e;
        public static final int bluetoothc_coon=0x7f050026;
        public static final int bluetoothc_coonection=0x7f050021;
        public static final int bluetoothc_fail=0x7f050027;
        public static final int bluetoothc_no=0x7f050029;
        public static final int cancel=0x7f050003;
        public static final int close_storage=0x7f050008;
        public static final int cover_message=0x7f050019;
        public static final int cover_title=0x7f050018;
        public static final int creat_picture=0x7f050010;
        public static final int delete_success=0x7f050022;
        public static final int earse_title=0x7f050015;
        public static final int flash_storage=0x7f050020;
        public static final int move=0x7f050023;
        public static final int name_repeat=0x7f05002d;
        public static final int network_chooser=0x7f050006;
        public static final int network_header=0x7f050004;
        public static final int network_message=0x7f050005;
        public static final int no_bluetoothc=0x7f050024;
        public static final int no_name=0x7f050017;
        public static final int no_sd_storage=0x7f050009;
        public static final int no_storage=0x7f050007;
        public static final int not_add=0x7f050000;
        public static final int not_less=0x7f050001;
        public static final int not_save_picture=0x7f05000f;
        public static final int ok=0x7f050002;
        public static final int open_bluetoothc=0x7f050025;
        public static final int open_picture=0x7f050011;
        public static final int operation_fail=0x7f050028;
        public static final int pen_color=0x7f05000c;
        public static final int pen_properties=0x7f05001c;
        public static final int pen_size=0x7f05000b;
        public static final int save_keyword=0x7f050013;
        public static final int save_name=0x7f050012;
        public static final int save_or_not=0x7f05001d;
        public static final int save_picture=0x7f05000e;
        public static final int save_title=0x7f050016;
        public static final int saving_message=0x7f05001b;
        public static final int saving_title=0x7f05001a;
        public static final int sd_storage=0x7f05001f;
        public static final int search=0x7f05000d;
        public static final int select_bg=0x7f05000a;
        public static final int storage_way=0x7f05001e;
        public static final int str_del=0x7f05002a;
        public static final int str_sure_del=0x7f05002b;
        public static final int str_sure_del_ask=0x7f05002c;
        public static final int title=0x7f050014;
    }
    public static final class styleable {
        public static final int Gallery1_android_galleryItemBackground=0;
        public static final int LabelView_text=0;
        public static final int LabelView_textColor=1;
        public static final int LabelView_textSize=2;
        public static final int TogglePrefAttrs_android_preferenceLayoutChild=0;
        public static final int[] Gallery1={
        	 0x0101004c
        };
        public static final int[] LabelView={
        	 0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int[] TogglePrefAttrs={
        	 0x01010094
        };
    }
    public static final class xml {
        public static final int a_icon=0x7f040000;
        public static final int bluetooth_coon=0x7f040001;
        public static final int bluetooth_coon_icon=0x7f040002;
        public static final int clear_icon=0x7f040003;
        public static final int erase_icon=0x7f040004;
        public static final int hand_icon=0x7f040005;
        public static final int hide_icon=0x7f040006;
        public static final int main_claer_icon=0x7f040007;
        public static final int main_claer_icon_line=0x7f040008;
        public static final int main_edit_icon=0x7f040009;
        public static final int main_search_icon=0x7f04000a;
        public static final int mid_icon=0x7f04000b;
        public static final int new_page_icon=0x7f04000c;
        public static final int pen_icon=0x7f04000d;
        public static final int photo_icon=0x7f04000e;
        public static final int popup_icon=0x7f04000f;
        public static final int redo_icon=0x7f040010;
        public static final int return_icon=0x7f040011;
        public static final int save_icon=0x7f040012;
        public static final int sdcard_icon=0x7f040013;
        public static final int send_email_icon=0x7f040014;
        public static final int start_icon=0x7f040015;
        public static final int undo_icon=0x7f040016;
        public static final int upload_icon=0x7f040017;
        public static final int upload_icon_line=0x7f040018;
    }
}
