package com.sollevan.evrakgo;

public final class R {

    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_login = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;
        public static int activity_shipment_success = 0x7f0b0024;
        public static int activity_shipments = 0x7f0b0025;
        public static int activity_notifications = 0x7f0b001f;
        public static int activity_payment = 0x7f0b0020;
        public static int activity_profile = 0x7f0b0021;
        public static int activity_register = 0x7f0b0022;
        public static int activity_new_shipment = 0x7f0b001e;
        public static int activity_service_selection = 0x7f0b0023;
        public static int activity_tracking = 0x7f0b0026;
        public static int activity_tracking_search = 0x7f0b0027;
    }

    public static final class id {
        private id() {
        }

        public static int emailInput = 0x7f0800a7;
        public static int passwordInput = 0x7f08014c;
        public static int loginButton = 0x7f0800e9;
        public static int registerButton = 0x7f080169;
        public static int progressBar = 0x7f08015b;
        public static int tvEmail = 0x7f0801e3;
        public static int btnLogout = 0x7f08005c;
        public static int documentDescription = 0x7f080096;
        public static int senderCity = 0x7f08018a;
        public static int senderDistrict = 0x7f08018b;
        public static int senderAddress = 0x7f080189;
        public static int btnContinue = 0x7f080059;
        public static int btnTrack = 0x7f080062;
        public static int distance = 0x7f080095;
        public static int nameInput = 0x7f080125;
        public static int phoneInput = 0x7f080154;
        public static int btnSearch = 0x7f080060;
        public static int pricingSpinner = 0x7f080159;
        public static int zoneSpinner = 0x7f0801fd;
        public static int imageView = 0x7f0800d5;
        public static int imageView4 = 0x7f0800d6;
        public static int trackingInput = 0x7f0801d7;
        public static int receiverCity = 0x7f080164;
        public static int receiverDistrict = 0x7f080165;
        public static int receiverAddress = 0x7f080163;
        public static int documentNote = 0x7f080097;
        public static int documentType = 0x7f080098;
        public static int receiverName = 0x7f080166;
        public static int shipmentContainer = 0x7f08018f;
        public static int receiverPhone = 0x7f080167;
        public static int paymentGroup = 0x7f080150;
        public static int trackingContainer = 0x7f0801d6;
        public static int paymentMethod = 0x7f080151;
        public static int tvTrackingCode = 0x7f0801ea;
        public static int btnNewShipment = 0x7f08005d;
        public static int senderName = 0x7f08018c;
        public static int tvPrice = 0x7f0801e7;
        public static int senderPhone = 0x7f08018d;
        public static int tvService = 0x7f0801e8;
        public static int tvTotal = 0x7f0801e9;
        public static int serviceContainer = 0x7f08018e;
        public static int tvName = 0x7f0801e5;
        public static int tvPhone = 0x7f0801e6;
        public static int btnBack = 0x7f080058;
        public static int progress = 0x7f08015a;

        public static int btnNotification = 0x7f08005e;

        public static int btnTracking = 0x7f080063;
        public static int tvGreeting = 0x7f0801e4;
        public static int radioCash = 0x7f080160;
        public static int radioCard = 0x7f08015f;
        public static int radioWallet = 0x7f080161;
        public static int btnCreate = 0x7f08005a;
        public static int btnCreateShipment = 0x7f08005b;

        public static int btnShipments = 0x7f080061;
        public static int emptyText = 0x7f0800a9;

        public static int btnProfile = 0x7f08005f;
    }
    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f0700ab;
        public static int ic_launcher_foreground = 0x7f0700ac;

        public static int favicon2 = 0x7f07009e;
        public static int favicon3 = 0x7f07009f;

        public static int logo = 0x7f0700b9;

        public static int bg_white_card = 0x7f070090;
        public static int bg_white_button = 0x7f07008f;
        public static int bg_input = 0x7f070082;
        public static int bg_avatar = 0x7f07007b;
        public static int bg_info_box = 0x7f070081;
        public static int bg_dark_card = 0x7f07007f;
        public static int bg_dark_button = 0x7f07007e;

        public static int bg_tracking_card = 0x7f070089;
        public static int bg_tracking_icon = 0x7f07008c;
        public static int bg_tracking_status = 0x7f07008e;

        public static int ic_person = 0x7f0700b5;
        public static int bg_icon = 0x7f070080;


        public static int bg_package = 0x7f070085;
        public static int bg_red_circle = 0x7f070087;
        public static int bg_red_button = 0x7f070086;

        public static int bg_tracking_circle = 0x7f07008a;
        public static int bg_success_circle = 0x7f070088;
        public static int bg_tracking_error = 0x7f07008b;
        public static int bg_tracking_line = 0x7f07008d;

        public static int ic_notifications = 0x7f0700b4;
        public static int ic_arrow_back = 0x7f0700a0;

        public static int ic_send = 0x7f0700b7;
        public static int bg_action_card = 0x7f07007a;
        public static int bg_new_shipment = 0x7f070084;
        public static int bg_circle_blue = 0x7f07007c;
        public static int bg_circle_info = 0x7f07007d;

        public static int bg_login_input = 0x7f070083;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f0f001c;
    }

    public static final class color {
        private color() {
        }

        public static int purple_200 = 0x7f0502f9;
        public static int purple_500 = 0x7f0502fa;
        public static int purple_700 = 0x7f0502fb;
        public static int teal_200 = 0x7f050308;
        public static int teal_700 = 0x7f050309;
        public static int black = 0x7f050021;
        public static int white = 0x7f05030c;

        public static int ic_launcher_background = 0x7f050060;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_EvrakGo = 0x7f100227;
    }
    public static final class xml {
        private xml() {
        }

        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
    }
}
