package com.dalvovia.teacher;

public final class R {
  private R() {}

  public static final class array {
    public static final int com_google_android_gms_fonts_certs = 2130903040;

    public static final int com_google_android_gms_fonts_certs_dev = 2130903041;

    public static final int com_google_android_gms_fonts_certs_prod = 2130903042;

    private array() {}
  }

  public static final class attr {
    public static final int bg_color = 2130968683;

    public static final int ms_arrow_tint = 2130969396;

    public static final int ms_background = 2130969397;

    public static final int ms_background_color = 2130969398;

    public static final int ms_background_selector = 2130969399;

    public static final int ms_dropdown_height = 2130969400;

    public static final int ms_dropdown_max_height = 2130969401;

    public static final int ms_hide_arrow = 2130969402;

    public static final int ms_hint = 2130969403;

    public static final int ms_hint_color = 2130969404;

    public static final int ms_text_color = 2130969405;

    public static final int primary_color = 2130969468;

    public static final int secondaryColor = 2130969518;

    public static final int text = 2130969658;

    public static final int text_color = 2130969720;

    private attr() {}
  }

  public static final class bool {
    public static final int isTablet = 2131034114;

    private bool() {}
  }

  public static final class color {
    public static final int app_text_color_medium_dark = 2131099677;

    public static final int black = 2131099682;

    public static final int colorPrimary = 2131099699;

    public static final int lc_language_tools_grammar_color = 2131099767;

    public static final int lc_language_tools_vocabulary_color = 2131099768;

    public static final int piechart_color_dark_green = 2131100293;

    public static final int piechart_color_default = 2131100294;

    public static final int piechart_color_green = 2131100295;

    public static final int piechart_color_orange = 2131100296;

    public static final int piechart_color_red = 2131100297;

    public static final int piechart_color_yellow = 2131100298;

    public static final int purple_200 = 2131100307;

    public static final int purple_500 = 2131100308;

    public static final int purple_700 = 2131100309;

    public static final int scroll_color = 2131100312;

    public static final int scrollbar_color = 2131100313;

    public static final int teal_200 = 2131100324;

    public static final int teal_700 = 2131100325;

    public static final int translucent = 2131100328;

    public static final int translucent_2 = 2131100329;

    public static final int translucent_3 = 2131100330;

    public static final int user_aggreement = 2131100331;

    public static final int user_aggreement_disable = 2131100332;

    public static final int view1 = 2131100333;

    public static final int view2 = 2131100334;

    public static final int view3 = 2131100335;

    public static final int view4 = 2131100336;

    public static final int view5 = 2131100337;

    public static final int white = 2131100338;

    private color() {}
  }

  public static final class dimen {
    public static final int btn_height = 2131165268;

    public static final int btn_width = 2131165269;

    public static final int login_edittext = 2131165384;

    public static final int pb_spinner_item_height = 2131165926;

    public static final int pb_spinner_padding = 2131165927;

    public static final int pb_spinner_padding_left = 2131165928;

    public static final int pb_spinner_padding_top = 2131165929;

    public static final int pb_spinner_popup_padding_left = 2131165930;

    public static final int pb_spinner_popup_padding_top = 2131165931;

    public static final int size_100dp = 2131165932;

    public static final int size_105dp = 2131165933;

    public static final int size_108dp = 2131165934;

    public static final int size_10dp = 2131165935;

    public static final int size_110dp = 2131165936;

    public static final int size_120dp = 2131165937;

    public static final int size_12_dp = 2131165938;

    public static final int size_12dp = 2131165939;

    public static final int size_13dp = 2131165940;

    public static final int size_14_dp = 2131165941;

    public static final int size_14dp = 2131165942;

    public static final int size_15dp = 2131165943;

    public static final int size_16dp = 2131165944;

    public static final int size_17dp = 2131165945;

    public static final int size_1by2dp = 2131165946;

    public static final int size_1by4dp = 2131165947;

    public static final int size_1dp = 2131165948;

    public static final int size_200dp = 2131165949;

    public static final int size_20dp = 2131165950;

    public static final int size_22dp = 2131165951;

    public static final int size_25dp = 2131165952;

    public static final int size_275dp = 2131165953;

    public static final int size_2dp = 2131165954;

    public static final int size_30dp = 2131165955;

    public static final int size_35dp = 2131165956;

    public static final int size_3dp = 2131165957;

    public static final int size_40dp = 2131165958;

    public static final int size_45dp = 2131165959;

    public static final int size_48dp = 2131165960;

    public static final int size_4dp = 2131165961;

    public static final int size_50dp = 2131165962;

    public static final int size_55dp = 2131165963;

    public static final int size_5dp = 2131165964;

    public static final int size_60dp = 2131165965;

    public static final int size_64dp = 2131165966;

    public static final int size_6dp = 2131165967;

    public static final int size_70dp = 2131165968;

    public static final int size_75dp = 2131165969;

    public static final int size_7dp = 2131165970;

    public static final int size_80dp = 2131165971;

    public static final int size_8dp = 2131165972;

    public static final int size_90dp = 2131165973;

    public static final int size_95dp = 2131165974;

    public static final int size_96dp = 2131165975;

    public static final int size_9dp = 2131165976;

    public static final int tab_text_size = 2131165977;

    public static final int text_10sp = 2131165978;

    public static final int text_11sp = 2131165979;

    public static final int text_12sp = 2131165980;

    public static final int text_13sp = 2131165981;

    public static final int text_14sp = 2131165982;

    public static final int text_15sp = 2131165983;

    public static final int text_16sp = 2131165984;

    public static final int text_17sp = 2131165985;

    public static final int text_18sp = 2131165986;

    public static final int text_19sp = 2131165987;

    public static final int text_20sp = 2131165988;

    public static final int text_22sp = 2131165989;

    public static final int text_24sp = 2131165990;

    public static final int text_25sp = 2131165991;

    public static final int text_2sp = 2131165992;

    public static final int text_30sp = 2131165993;

    public static final int text_40sp = 2131165994;

    public static final int text_4sp = 2131165995;

    public static final int text_5sp = 2131165996;

    public static final int text_6sp = 2131165997;

    public static final int text_7sp = 2131165998;

    public static final int text_8sp = 2131165999;

    public static final int text_9sp = 2131166000;

    public static final int tttt = 2131166009;

    private dimen() {}
  }

  public static final class drawable {
    public static final int arrow_back = 2131230840;

    public static final int arrow_right = 2131230841;

    public static final int circular_bg = 2131230852;

    public static final int circular_progress_bar = 2131230853;

    public static final int close = 2131230854;

    public static final int close_white = 2131230855;

    public static final int closeimg = 2131230856;

    public static final int container_bkg = 2131230876;

    public static final int custom_progress_bar = 2131230877;

    public static final int custom_progress_bar2 = 2131230878;

    public static final int custom_progress_bar_0_to_10 = 2131230879;

    public static final int custom_progress_bar_10_to_25 = 2131230880;

    public static final int custom_progress_bar_25_to_50 = 2131230881;

    public static final int custom_progress_bar_50_to_75 = 2131230882;

    public static final int custom_progress_bar_75_to_100 = 2131230883;

    public static final int customdailog_btn = 2131230884;

    public static final int drop_down = 2131230894;

    public static final int drop_up = 2131230895;

    public static final int dummy_circle = 2131230896;

    public static final int email_icon_svg = 2131230897;

    public static final int exit_fullscreen = 2131230898;

    public static final int fullscreen_icon = 2131230978;

    public static final int google = 2131230979;

    public static final int grammar = 2131230982;

    public static final int grey_rounded_corner_bg_challenger = 2131230983;

    public static final int hamburger_icon = 2131230984;

    public static final int home_icon = 2131230985;

    public static final int homepage_bkg = 2131230986;

    public static final int ic_launcher = 2131230991;

    public static final int ic_launcher_background = 2131230992;

    public static final int ic_launcher_foreground = 2131230993;

    public static final int icon_learner_competencies = 2131231002;

    public static final int icon_learner_level = 2131231003;

    public static final int icon_learner_progress = 2131231004;

    public static final int icon_navigate_to_student_app = 2131231005;

    public static final int img_arrow_right = 2131231006;

    public static final int info_icon = 2131231007;

    public static final int iv_drop_down = 2131231008;

    public static final int iv_drop_up = 2131231009;

    public static final int lc_card_view_bg = 2131231010;

    public static final int lc_icon_circle = 2131231011;

    public static final int lc_sub_heading_bg = 2131231012;

    public static final int leaernerlevel_option_bg = 2131231013;

    public static final int listview_item_bkg = 2131231014;

    public static final int loginbutton_background = 2131231015;

    public static final int loginpage_classroom_img = 2131231016;

    public static final int lv_audio = 2131231017;

    public static final int lv_doc = 2131231018;

    public static final int lv_epub = 2131231019;

    public static final int lv_html = 2131231020;

    public static final int lv_pdf = 2131231021;

    public static final int lv_quiz = 2131231022;

    public static final int lv_video = 2131231023;

    public static final int msteams_logo = 2131231045;

    public static final int navigation_bkg = 2131231083;

    public static final int oup_loading_gif = 2131231097;

    public static final int oxford_icon_blue = 2131231098;

    public static final int oxford_icon_white = 2131231099;

    public static final int pause_icon = 2131231100;

    public static final int pb_spinner_arrow = 2131231101;

    public static final int pb_spinner_drawable = 2131231102;

    public static final int pb_spinner_fib_selector_grey = 2131231103;

    public static final int pb_spinner_list_bg = 2131231104;

    public static final int pb_spinner_menu_down = 2131231105;

    public static final int placeholder_image = 2131231106;

    public static final int playablo_logo = 2131231107;

    public static final int pointer = 2131231108;

    public static final int progress_bar_tv_bg = 2131231109;

    public static final int rectangle_white = 2131231110;

    public static final int round_bg = 2131231111;

    public static final int showpasscode = 2131231112;

    public static final int spinner_bg_two = 2131231113;

    public static final int spinner_bkg = 2131231114;

    public static final int spinner_drop_down_bg = 2131231115;

    public static final int sub_competencies_item_bg = 2131231116;

    public static final int toc_bg = 2131231118;

    public static final int toc_rv_bg = 2131231119;

    public static final int useragreemnt_bg = 2131231122;

    public static final int useragreemnt_disable_bg = 2131231123;

    public static final int vocabulary = 2131231124;

    private drawable() {}
  }

  public static final class font {
    public static final int poppins = 2131296256;

    public static final int poppins_bold = 2131296257;

    public static final int poppins_light = 2131296258;

    public static final int poppins_medium = 2131296259;

    public static final int poppins_regular = 2131296260;

    public static final int poppins_semibold = 2131296261;

    private font() {}
  }

  public static final class id {
    public static final int advancedLayout = 2131361867;

    public static final int audioControllerOne = 2131361880;

    public static final int audioPlayPauseOne = 2131361881;

    public static final int audioSeekbar = 2131361882;

    public static final int bar_chart = 2131361887;

    public static final int beginnerLayout = 2131361891;

    public static final int bkg_img = 2131361894;

    public static final int btnDone = 2131361906;

    public static final int buttonContainer = 2131361907;

    public static final int cardView = 2131361913;

    public static final int cdDivider = 2131361915;

    public static final int checkData = 2131361924;

    public static final int clAudio = 2131361929;

    public static final int clContainer1 = 2131361930;

    public static final int clParent = 2131361931;

    public static final int clWebView = 2131361932;

    public static final int cl_image = 2131361933;

    public static final int cl_sub_competencies = 2131361934;

    public static final int cl_sub_competencies_title = 2131361935;

    public static final int clearView = 2131361936;

    public static final int closeAudioBtn = 2131361941;

    public static final int closeAudioBtn1 = 2131361942;

    public static final int closeBtn = 2131361943;

    public static final int closeForgotContainer = 2131361944;

    public static final int closeWebViewBtn = 2131361945;

    public static final int confirmPasscodeContainer = 2131361951;

    public static final int confirmPasscodeTxt = 2131361952;

    public static final int constraintLayout = 2131361955;

    public static final int constraintLayout2 = 2131361956;

    public static final int currentPasscodeContainer = 2131361966;

    public static final int currentPasscodeTxt = 2131361967;

    public static final int developingLayout = 2131361985;

    public static final int divider1 = 2131361994;

    public static final int enterUserId_txt = 2131362021;

    public static final int enterUserPassword_txt = 2131362022;

    public static final int exit_dialog_lineview = 2131362024;

    public static final int exo_position = 2131362056;

    public static final int exoplayer_video = 2131362074;

    public static final int fill_parent = 2131362080;

    public static final int forgotPassword = 2131362095;

    public static final int forgotPasswordTxt = 2131362096;

    public static final int forgotPassword_txt = 2131362097;

    public static final int forgot_password_containter = 2131362098;

    public static final int frameLayout = 2131362100;

    public static final int getLessonPlan = 2131362103;

    public static final int getlearningvaultbytopicid = 2131362104;

    public static final int gmailSignLayout = 2131362108;

    public static final int gmailSignLayout1 = 2131362109;

    public static final int gmialSignIn_btn = 2131362110;

    public static final int gmialSignIn_btn1 = 2131362111;

    public static final int googleIcon = 2131362113;

    public static final int googleIcon1 = 2131362114;

    public static final int google_msTeams_Layout = 2131362115;

    public static final int gradeSpinner = 2131362116;

    public static final int guideline = 2131362122;

    public static final int guideline1 = 2131362123;

    public static final int guideline2 = 2131362124;

    public static final int guideline3 = 2131362125;

    public static final int guideline4 = 2131362126;

    public static final int guidelineSpinnerEnd = 2131362127;

    public static final int guidelineSpinnerStart = 2131362128;

    public static final int headerDivider = 2131362129;

    public static final int headerRow1 = 2131362130;

    public static final int headerRow2 = 2131362131;

    public static final int header_layout = 2131362132;

    public static final int icon1 = 2131362141;

    public static final int icon2 = 2131362142;

    public static final int icon3 = 2131362143;

    public static final int imageView5 = 2131362150;

    public static final int imgBackBtn = 2131362151;

    public static final int imgEmail = 2131362152;

    public static final int imgHome = 2131362153;

    public static final int imgLearnerCompetencies = 2131362154;

    public static final int imgLearnerLevel = 2131362155;

    public static final int imgLearnerProgress = 2131362156;

    public static final int imgMenu = 2131362157;

    public static final int imgOxfordIcon = 2131362158;

    public static final int imgPlayabloLogo = 2131362159;

    public static final int imgPointer = 2131362160;

    public static final int individualSubComRecyclerVIew = 2131362164;

    public static final int ivExpandable = 2131362170;

    public static final int ivFullscreen = 2131362171;

    public static final int ivFullscreen1 = 2131362172;

    public static final int ivLvCheck = 2131362173;

    public static final int ivLvExpandable = 2131362174;

    public static final int ivLvIcon = 2131362175;

    public static final int iv_drop_down = 2131362176;

    public static final int iv_image = 2131362177;

    public static final int iv_language_tools = 2131362178;

    public static final int layoutContactUS = 2131362183;

    public static final int lcLangToolsRecyclerView = 2131362184;

    public static final int lc_icon = 2131362185;

    public static final int learnerLevel_options = 2131362186;

    public static final int learnerLevels = 2131362187;

    public static final int learner_competencies = 2131362188;

    public static final int legendClickable = 2131362192;

    public static final int legendValues_recView = 2131362193;

    public static final int legendValues_recView2 = 2131362194;

    public static final int legend_rectangleBox = 2131362195;

    public static final int legend_rectangleBox1 = 2131362196;

    public static final int legend_rectangleBox2 = 2131362197;

    public static final int legend_rectangleBox3 = 2131362198;

    public static final int legend_rectangleBox4 = 2131362199;

    public static final int legend_value = 2131362200;

    public static final int linearLayout = 2131362205;

    public static final int listView = 2131362207;

    public static final int loading_gif = 2131362209;

    public static final int loginBtn = 2131362210;

    public static final int loginContainer = 2131362211;

    public static final int loginImg = 2131362212;

    public static final int loginPageFooter = 2131362213;

    public static final int logout_btn = 2131362214;

    public static final int lvName = 2131362215;

    public static final int mParent = 2131362217;

    public static final int mParent1 = 2131362218;

    public static final int match_parent = 2131362222;

    public static final int msTeamsIcon = 2131362256;

    public static final int msTeamsIcon1 = 2131362257;

    public static final int msTeamsSignInLayout = 2131362258;

    public static final int msTeamsSignInLayout1 = 2131362259;

    public static final int msTeamsSignIn_btn = 2131362260;

    public static final int msTeamsSignIn_btn1 = 2131362261;

    public static final int my_drawer_layout = 2131362286;

    public static final int nav_change_password = 2131362287;

    public static final int nav_change_password_teacher = 2131362288;

    public static final int nav_dashboard = 2131362289;

    public static final int nav_learn_journey = 2131362290;

    public static final int nav_learn_journey1 = 2131362291;

    public static final int nav_logout = 2131362292;

    public static final int nav_logout_teacher = 2131362293;

    public static final int nav_reports1 = 2131362294;

    public static final int navigate_student_img = 2131362295;

    public static final int navigationView = 2131362296;

    public static final int newPasscodeContainer = 2131362307;

    public static final int newPasscodeText = 2131362308;

    public static final int noBtn = 2131362309;

    public static final int or_txt = 2131362322;

    public static final int oup_loading = 2131362323;

    public static final int oxfordlogo_img = 2131362327;

    public static final int parent = 2131362330;

    public static final int passwordET = 2131362334;

    public static final int passwordETContainer = 2131362335;

    public static final int pdfView = 2131362339;

    public static final int pieChart = 2131362342;

    public static final int pieChart_bottomtxt = 2131362343;

    public static final int pieChart_descriptiontxt = 2131362344;

    public static final int playPauseContainer = 2131362346;

    public static final int playerView = 2131362347;

    public static final int playerView1 = 2131362348;

    public static final int proficientLayout = 2131362352;

    public static final int progressBar = 2131362353;

    public static final int progressBar2 = 2131362354;

    public static final int progressBuffer = 2131362355;

    public static final int recyclerDividerr = 2131362361;

    public static final int recyclerView = 2131362362;

    public static final int recyclerview_verticleline = 2131362363;

    public static final int rvHeaders = 2131362371;

    public static final int rvItems = 2131362372;

    public static final int rvItems2 = 2131362373;

    public static final int rv_filter = 2131362374;

    public static final int sectionSpinner = 2131362409;

    public static final int spinner1Relate = 2131362431;

    public static final int spinner2Relate = 2131362432;

    public static final int spinner3Relate = 2131362433;

    public static final int subjectSpinner = 2131362453;

    public static final int teacherLogin_txt = 2131362472;

    public static final int text1 = 2131362474;

    public static final int textView = 2131362481;

    public static final int textView2 = 2131362482;

    public static final int textView3 = 2131362483;

    public static final int textViewPercent = 2131362484;

    public static final int tiEtUsername = 2131362495;

    public static final int tilUsername = 2131362496;

    public static final int tutor_details = 2131362513;

    public static final int tv1 = 2131362514;

    public static final int tv2 = 2131362515;

    public static final int tv3 = 2131362516;

    public static final int tv4 = 2131362517;

    public static final int tv5 = 2131362518;

    public static final int tvDescription = 2131362519;

    public static final int tvLvItem = 2131362520;

    public static final int tvMessage = 2131362521;

    public static final int tvPleaseWait = 2131362522;

    public static final int tvSlash = 2131362523;

    public static final int tv_filter_data = 2131362524;

    public static final int tv_item = 2131362525;

    public static final int tv_languageTools = 2131362526;

    public static final int tv_no_of_student_count = 2131362527;

    public static final int tv_no_of_student_count_percentage = 2131362528;

    public static final int tv_preview_text = 2131362529;

    public static final int tv_respective_bands = 2131362530;

    public static final int tv_spinner_data = 2131362531;

    public static final int tv_sub_competencies = 2131362532;

    public static final int tv_sub_competencies_title = 2131362533;

    public static final int tv_subheading = 2131362534;

    public static final int tv_table_of_content = 2131362535;

    public static final int tv_tinted_spinner = 2131362536;

    public static final int tv_title = 2131362537;

    public static final int tv_tittle = 2131362538;

    public static final int tv_view_sub_competencies = 2131362539;

    public static final int txt1 = 2131362540;

    public static final int txt2 = 2131362541;

    public static final int txt3 = 2131362542;

    public static final int txtContactUs = 2131362543;

    public static final int txtCookiePolicy = 2131362544;

    public static final int txtCopyright = 2131362545;

    public static final int txtHeader = 2131362546;

    public static final int txtLegal = 2131362547;

    public static final int txtPrivacypolicy = 2131362552;

    public static final int txtTopView1 = 2131362558;

    public static final int txtTopView2 = 2131362559;

    public static final int txtUserName = 2131362560;

    public static final int txt_respective_bands = 2131362561;

    public static final int txt_respective_bands_1 = 2131362562;

    public static final int updatePassccodeBtn = 2131362567;

    public static final int updatePassccodeCardView = 2131362568;

    public static final int userAfreement_title = 2131362570;

    public static final int userAgreement_container = 2131362571;

    public static final int userAgreement_scrollview = 2131362572;

    public static final int userAgreement_text = 2131362573;

    public static final int userGreement_check = 2131362574;

    public static final int useragreement_agreebtn = 2131362575;

    public static final int usernameET = 2131362576;

    public static final int view = 2131362580;

    public static final int view1 = 2131362581;

    public static final int view2 = 2131362582;

    public static final int viewLearnJourneyProgress = 2131362583;

    public static final int viewMain = 2131362584;

    public static final int viewStudentLearnerProgress = 2131362585;

    public static final int viewStudentsLearnerLevels = 2131362586;

    public static final int viewSubCompetencies = 2131362587;

    public static final int viewSubRecyclerView = 2131362588;

    public static final int webView = 2131362597;

    public static final int wrap_content = 2131362605;

    public static final int yesBtn = 2131362609;

    private id() {}
  }

  public static final class layout {
    public static final int activity_bar_chart = 2131558428;

    public static final int activity_dashboard = 2131558429;

    public static final int activity_exo_player = 2131558430;

    public static final int activity_login = 2131558431;

    public static final int activity_main = 2131558432;

    public static final int activity_pie_chart = 2131558433;

    public static final int activity_progress_bar = 2131558434;

    public static final int activity_sample = 2131558435;

    public static final int custom_alert_button = 2131558440;

    public static final int dialog_custom = 2131558457;

    public static final int exitdialog_layout = 2131558459;

    public static final int exo_playback_control_view = 2131558461;

    public static final int exo_playback_control_view_two = 2131558462;

    public static final int fragment_dashboard = 2131558473;

    public static final int fragment_learn_journey = 2131558474;

    public static final int fragment_learner_competencies = 2131558475;

    public static final int fragment_learner_level = 2131558476;

    public static final int fragment_learner_progress = 2131558477;

    public static final int fragment_sub_learner_level = 2131558478;

    public static final int fragment_sub_learner_progress = 2131558479;

    public static final int fragment_view_subcompetencies = 2131558480;

    public static final int header_layout = 2131558481;

    public static final int item_layout = 2131558483;

    public static final int item_layout2 = 2131558484;

    public static final int item_layout_learner_level = 2131558485;

    public static final int item_layout_sub_learner_level = 2131558486;

    public static final int lc_language_tools_item_layout = 2131558487;

    public static final int lc_progress_item_layout_new = 2131558488;

    public static final int learner_competencies_item_layout = 2131558489;

    public static final int learning_vault_tree = 2131558490;

    public static final int listview_item = 2131558491;

    public static final int lv_items = 2131558492;

    public static final int lv_items_2 = 2131558493;

    public static final int pb_spinner_list_item = 2131558560;

    public static final int progressbar_item_layout = 2131558561;

    public static final int spinner_layout = 2131558565;

    public static final int view_custom_dialog = 2131558567;

    public static final int view_subcompetencies_item_layout = 2131558568;

    private layout() {}
  }

  public static final class menu {
    public static final int navigation_menu = 2131689472;

    private menu() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131755008;

    public static final int ic_launcher_round = 2131755009;

    private mipmap() {}
  }

  public static final class raw {
    public static final int app_google_user_content = 2131886080;

    public static final int auth_config = 2131886081;

    public static final int learn_journey = 2131886083;

    private raw() {}
  }

  public static final class string {
    public static final int app_name = 2131951645;

    public static final int confirm_password = 2131951681;

    public static final int enter_password = 2131951683;

    public static final int enter_password_login = 2131951684;

    public static final int hello_blank_fragment = 2131951746;

    public static final int learner_level_click_message = 2131951755;

    public static final int nav_close = 2131951851;

    public static final int nav_open = 2131951852;

    public static final int new_password = 2131951853;

    public static final int overall_completion_of_learn_journey = 2131951854;

    private string() {}
  }

  public static final class style {
    public static final int AppCompatAlertDialogStyle = 2132017161;

    public static final int CustomDialogTheme = 2132017437;

    public static final int NavigationDrawerStyle = 2132017490;

    public static final int Primary = 2132017505;

    public static final int TextInputLayoutStyle = 2132017701;

    public static final int TextInputLayoutStyleLogin = 2132017702;

    public static final int Theme_OUPInspire = 2132017805;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CustomTheme = { 2130969468, 2130969518 };

    public static final int CustomTheme_primary_color = 0;

    public static final int CustomTheme_secondaryColor = 1;

    public static final int[] PBSpinner = { 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405 };

    public static final int PBSpinner_ms_arrow_tint = 0;

    public static final int PBSpinner_ms_background = 1;

    public static final int PBSpinner_ms_background_color = 2;

    public static final int PBSpinner_ms_background_selector = 3;

    public static final int PBSpinner_ms_dropdown_height = 4;

    public static final int PBSpinner_ms_dropdown_max_height = 5;

    public static final int PBSpinner_ms_hide_arrow = 6;

    public static final int PBSpinner_ms_hint = 7;

    public static final int PBSpinner_ms_hint_color = 8;

    public static final int PBSpinner_ms_text_color = 9;

    public static final int[] ThemeButton = { 2130968683, 2130969658, 2130969720 };

    public static final int ThemeButton_bg_color = 0;

    public static final int ThemeButton_text = 1;

    public static final int ThemeButton_text_color = 2;

    private styleable() {}
  }

  public static final class xml {
    public static final int backup_rules = 2132148224;

    public static final int data_extraction_rules = 2132148225;

    private xml() {}
  }
}
