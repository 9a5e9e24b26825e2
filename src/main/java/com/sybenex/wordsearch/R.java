package com.sybenex.wordsearch;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f05005e;
        public static int white = 0x7f050302;

        private color() {
        }
    }

    public static final class drawable {
        public static int boto_ads = 0x7f07007a;
        public static int boto_compartir = 0x7f07007b;
        public static int boto_desplegable = 0x7f07007c;
        public static int boto_facebook = 0x7f07007d;
        public static int boto_idioma_ca = 0x7f07007e;
        public static int boto_idioma_de = 0x7f07007f;
        public static int boto_idioma_en = 0x7f070080;
        public static int boto_idioma_es = 0x7f070081;
        public static int boto_idioma_fr = 0x7f070082;
        public static int boto_idioma_it = 0x7f070083;
        public static int boto_idioma_pt = 0x7f070084;
        public static int boto_idioma_ru = 0x7f070085;
        public static int boto_info = 0x7f070086;
        public static int boto_sybenex = 0x7f070087;
        public static int boto_partida_nova = 0x7f070088;
        public static int boto_ranquing = 0x7f070089;
        public static int boto_twitter = 0x7f07008a;
        public static int btn_mainmenu = 0x7f07008f;
        public static int btn_mainmenu_focused = 0x7f070090;
        public static int btn_mainmenu_selector = 0x7f070091;
        public static int btn_policies = 0x7f070092;
        public static int btn_policies_focused = 0x7f070093;
        public static int btn_policies_selector = 0x7f070094;
        public static int degrada2 = 0x7f070099;
        public static int fons = 0x7f07009f;
        public static int fons_sybenex = 0x7f0700a0;
        public static int franja_botonera = 0x7f0700a1;
        public static int grid_border2 = 0x7f0700a2;
        public static int grid_border_play_boto = 0x7f0700a3;
        public static int grid_border_rodo = 0x7f0700a4;
        public static int grid_border_rodo_boto = 0x7f0700a5;
        public static int grid_border_titol1_boto = 0x7f0700a6;
        public static int grid_border_titol2_boto = 0x7f0700a7;
        public static int grid_border_titol3_boto = 0x7f0700a8;
        public static int ic_launcher_background = 0x7f0700ad;
        public static int ic_launcher_foreground = 0x7f0700ae;
        public static int logo128 = 0x7f0700b7;
        public static int logo_sybenex = 0x7f0700b8;
        public static int lupa = 0x7f0700b9;
        public static int settings_politicas = 0x7f070101;

        private drawable() {
        }
    }

    public static final class id {
        public static int ajudaSurface = 0x7f080047;
        public static int boto_info = 0x7f08005e;
        public static int boto_sybenex = 0x7f08005f;
        public static int btnAccept = 0x7f080065;
        public static int btnCancel = 0x7f080066;
        public static int btnFacebook = 0x7f080067;
        public static int btnGotoGoogle = 0x7f080068;
        public static int btnInfo = 0x7f080069;
        public static int btnLanguage = 0x7f08006a;
        public static int btnNewGame = 0x7f08006b;
        public static int btnSybenex = 0x7f08006c;
        public static int btnPlay = 0x7f08006d;
        public static int btnReadPolicies = 0x7f08006e;
        public static int btnRecords = 0x7f08006f;
        public static int btnShare = 0x7f080070;
        public static int comboCaption = 0x7f080088;
        public static int comboSurface = 0x7f080089;
        public static int constraintLayout = 0x7f08008d;
        public static int dificultatSurface = 0x7f0800a8;
        public static int eAjuda = 0x7f0800b9;
        public static int eDificultat = 0x7f0800ba;
        public static int eNewName = 0x7f0800bb;
        public static int eParaules = 0x7f0800bc;
        public static int eTema = 0x7f0800bd;
        public static int eText1 = 0x7f0800be;
        public static int eTitle = 0x7f0800bf;
        public static int facebookLayout = 0x7f0800cf;
        public static int idRecord = 0x7f0800f1;
        public static int imLogoSybenex = 0x7f0800f5;
        public static int languageLayout = 0x7f080102;
        public static int layoutOption = 0x7f080104;
        public static int layoutOptionText = 0x7f080105;
        public static int lineSurface = 0x7f08010b;
        public static int nomRecord = 0x7f080157;
        public static int paraulesSurface = 0x7f080174;
        public static int play = 0x7f08017f;
        public static int progressSurface = 0x7f080183;
        public static int publiSurface = 0x7f080186;
        public static int recordSurface = 0x7f080189;
        public static int recordsLayout = 0x7f08018a;
        public static int scoreRecord = 0x7f080198;
        public static int shareLayout = 0x7f0801ac;
        public static int sopa1 = 0x7f0801bb;
        public static int sopa2 = 0x7f0801bc;
        public static int sopa3 = 0x7f0801bd;
        public static int surface = 0x7f0801d6;
        public static int temaSurface = 0x7f0801e5;
        public static int textView = 0x7f0801ed;
        public static int textView2 = 0x7f0801ee;
        public static int textView3 = 0x7f0801ef;
        public static int timeText = 0x7f0801fa;
        public static int tvClassificacio = 0x7f08020a;
        public static int tvVersion = 0x7f08020b;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_combo = 0x7f0b001c;
        public static int activity_game_score = 0x7f0b001d;
        public static int activity_googleplay_vote = 0x7f0b001e;
        public static int activity_main = 0x7f0b001f;
        public static int combo_option = 0x7f0b0020;
        public static int page_combobox = 0x7f0b006a;
        public static int page_logo = 0x7f0b006b;
        public static int page_main_menu = 0x7f0b006c;
        public static int page_new_version = 0x7f0b006d;
        public static int page_policies = 0x7f0b006e;
        public static int page_records = 0x7f0b006f;
        public static int page_vote = 0x7f0b0070;
        public static int record_line = 0x7f0b0071;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int accept = 0x7f0f001b;
        public static int ajuda = 0x7f0f001c;
        public static int ajuda_activada = 0x7f0f001d;
        public static int ajuda_desactivada = 0x7f0f001e;
        public static int app_name = 0x7f0f0020;
        public static int back = 0x7f0f0022;
        public static int cancel = 0x7f0f0029;
        public static int continueGame = 0x7f0f002e;
        public static int diccionari = 0x7f0f002f;
        public static int dificultat = 0x7f0f0030;
        public static int dificultat_alta = 0x7f0f0031;
        public static int dificultat_auto = 0x7f0f0032;
        public static int dificultat_facil = 0x7f0f0033;
        public static int dificultat_mitjana = 0x7f0f0034;
        public static int dificultat_molt_alta = 0x7f0f0035;
        public static int dificultat_molt_facil = 0x7f0f0036;
        public static int errorCaption = 0x7f0f0037;
        public static int falten = 0x7f0f003d;
        public static int getting = 0x7f0f003e;
        public static int goto_google = 0x7f0f003f;
        public static int idioma = 0x7f0f0042;
        public static int idioma_catala = 0x7f0f0043;
        public static int idioma_deutsch = 0x7f0f0044;
        public static int idioma_english = 0x7f0f0045;
        public static int idioma_espanyol = 0x7f0f0046;
        public static int idioma_français = 0x7f0f0047;
        public static int idioma_italiano = 0x7f0f0048;
        public static int idioma_neerlandes = 0x7f0f0049;
        public static int idioma_portugues = 0x7f0f004a;
        public static int idioma_rus = 0x7f0f004b;
        public static int iniciant_partida = 0x7f0f004c;
        public static int listEmpty = 0x7f0f004e;
        public static int need_updrade01 = 0x7f0f00b3;
        public static int need_upgrade_button = 0x7f0f00b4;
        public static int need_upgrade_title1 = 0x7f0f00b5;
        public static int newGame = 0x7f0f00b6;
        public static int newName = 0x7f0f00b7;
        public static int paraules = 0x7f0f00b8;
        public static int paraules_limitades = 0x7f0f00b9;
        public static int paraules_maxim = 0x7f0f00ba;
        public static int policies_button1 = 0x7f0f00c0;
        public static int policies_button2 = 0x7f0f00c1;
        public static int policies_head = 0x7f0f00c2;
        public static int policies_message1 = 0x7f0f00c3;
        public static int policies_message2 = 0x7f0f00c4;
        public static int records = 0x7f0f00c5;
        public static int scoreCaption = 0x7f0f00c6;
        public static int scoreText = 0x7f0f00c7;
        public static int segons = 0x7f0f00cc;
        public static int share = 0x7f0f00cd;
        public static int sopa1 = 0x7f0f00d0;
        public static int sopa2 = 0x7f0f00d1;
        public static int sopa3 = 0x7f0f00d2;
        public static int tema = 0x7f0f00d4;
        public static int tema_animals = 0x7f0f00d5;
        public static int tema_astronomia = 0x7f0f00d6;
        public static int tema_ciutats = 0x7f0f00d7;
        public static int tema_ciutats_espanyoles = 0x7f0f00d8;
        public static int tema_comic = 0x7f0f00d9;
        public static int tema_deportes = 0x7f0f00da;
        public static int tema_emperadores = 0x7f0f00db;
        public static int tema_frutas = 0x7f0f00dc;
        public static int tema_geografia = 0x7f0f00dd;
        public static int tema_kids = 0x7f0f00de;
        public static int tema_marques = 0x7f0f00df;
        public static int tema_noms = 0x7f0f00e0;
        public static int tema_numeros = 0x7f0f00e1;
        public static int tema_paisos = 0x7f0f00e2;
        public static int tema_personatges = 0x7f0f00e3;
        public static int tema_profesiones = 0x7f0f00e4;
        public static int tema_quimica = 0x7f0f00e5;
        public static int tema_roman = 0x7f0f00e6;
        public static int tema_simbols = 0x7f0f00e7;
        public static int temps = 0x7f0f00e8;
        public static int timeText = 0x7f0f00e9;
        public static int valore1 = 0x7f0f00ea;
        public static int valore2 = 0x7f0f00eb;
        public static int valore_title = 0x7f0f00ec;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_SopaLetras2015 = 0x7f100078;
        public static int Theme_SopaLetras2015 = 0x7f100272;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;

        private xml() {
        }
    }
}
