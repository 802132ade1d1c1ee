package com.dradatra.app;

public final class R {
  private R() {}

  public static final class color {
    public static int ink = 0x7f04002c;

    public static int ner = 0x7f04002d;

    public static int ner_glow = 0x7f04002e;

    public static int parchment = 0x7f040031;

    public static int parchment_deep = 0x7f040032;

    public static int parchment_raised = 0x7f040033;

    public static int twilight = 0x7f040034;

    public static int white = 0x7f040037;

    private color() {}
  }

  public static final class drawable {
    public static int ic_flame = 0x7f060025;

    public static int ic_launcher_background = 0x7f060026;

    public static int ic_launcher_foreground = 0x7f060027;

    private drawable() {}
  }

  public static final class font {
    public static int assistant_var = 0x7f070000;

    public static int frank_ruhl_libre_var = 0x7f070001;

    public static int fraunces_var = 0x7f070002;

    public static int instrument_sans_var = 0x7f070003;

    private font() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;

    private mipmap() {}
  }

  public static final class string {
    public static int add_person = 0x7f0e0000;

    public static int app_name = 0x7f0e0002;

    public static int calendar_title = 0x7f0e0003;

    public static int cancel = 0x7f0e000b;

    public static int channel_holiday_name = 0x7f0e000c;

    public static int channel_omer_name = 0x7f0e000d;

    public static int channel_shabbat_name = 0x7f0e000e;

    public static int channel_yahrzeit_name = 0x7f0e000f;

    public static int countdown = 0x7f0e0012;

    public static int daf_yomi = 0x7f0e0013;

    public static int delete = 0x7f0e0016;

    public static int gregorian_date = 0x7f0e001b;

    public static int halakhic_disclaimer = 0x7f0e001c;

    public static int havdala_42min = 0x7f0e001d;

    public static int havdala_72min = 0x7f0e001e;

    public static int havdala_8_5 = 0x7f0e001f;

    public static int hiloula_today_none = 0x7f0e0020;

    public static int key_zmanim = 0x7f0e0023;

    public static int legend_fast = 0x7f0e0024;

    public static int legend_holiday = 0x7f0e0025;

    public static int legend_rosh_chodesh = 0x7f0e0026;

    public static int name_label = 0x7f0e0060;

    public static int next_candle_lighting = 0x7f0e0062;

    public static int next_occurrence = 0x7f0e0063;

    public static int notif_omer = 0x7f0e0065;

    public static int notif_omer_title = 0x7f0e0066;

    public static int notif_shabbat = 0x7f0e0067;

    public static int notif_shabbat_title = 0x7f0e0068;

    public static int notif_yahrzeit = 0x7f0e0069;

    public static int omer_count = 0x7f0e006a;

    public static int parasha_of_week = 0x7f0e006b;

    public static int personal_empty = 0x7f0e006c;

    public static int personal_title = 0x7f0e006d;

    public static int save = 0x7f0e0070;

    public static int setting_candle_offset = 0x7f0e0072;

    public static int setting_city = 0x7f0e0073;

    public static int setting_havdala = 0x7f0e0074;

    public static int setting_israel = 0x7f0e0075;

    public static int setting_language = 0x7f0e0076;

    public static int setting_notifications = 0x7f0e0077;

    public static int settings_title = 0x7f0e0078;

    public static int tab_calendar = 0x7f0e007f;

    public static int tab_personal = 0x7f0e0080;

    public static int tab_settings = 0x7f0e0081;

    public static int tab_today = 0x7f0e0082;

    public static int tab_tzadikim = 0x7f0e0083;

    public static int today_hiloula = 0x7f0e0085;

    public static int today_title = 0x7f0e0086;

    public static int type_birthday = 0x7f0e0089;

    public static int type_yahrzeit = 0x7f0e008a;

    public static int tzadikim_title = 0x7f0e008b;

    public static int upcoming_hiloulot = 0x7f0e008c;

    public static int widget_candle_label = 0x7f0e008d;

    public static int widget_omer_label = 0x7f0e008e;

    public static int widget_zmanim_label = 0x7f0e008f;

    public static int z_alot = 0x7f0e0090;

    public static int z_candle = 0x7f0e0091;

    public static int z_chatzot = 0x7f0e0092;

    public static int z_havdala = 0x7f0e0093;

    public static int z_mincha_gedola = 0x7f0e0094;

    public static int z_sof_shma = 0x7f0e0095;

    public static int z_sunrise = 0x7f0e0096;

    public static int z_sunset = 0x7f0e0097;

    public static int z_tzeit = 0x7f0e0098;

    private string() {}
  }

  public static final class style {
    public static int Theme_Moed = 0x7f0f002a;

    private style() {}
  }

  public static final class xml {
    public static int candle_widget_info = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    public static int omer_widget_info = 0x7f110002;

    public static int zmanim_widget_info = 0x7f110003;

    private xml() {}
  }
}
