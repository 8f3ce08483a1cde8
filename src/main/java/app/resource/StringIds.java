/*
 * Maps string resources to int fields of two kinds. The first kind is literal constants named ID_
 * plus their exact value, listed in ascending order. The second kind is named aliases copied from
 * R.string entries with the same names. The literals are fixed numbers that follow nothing else.
 * The aliases follow R.string and fail to compile if the matching entry disappears.
 */
package app.resource;

import com.mm.android.yale.R;

public final class StringIds {
    /**
     * The rule for every ID_ field is that the suffix equals the value. Renaming one without
     * changing its value, or the reverse, is legal Java, so only care keeps them matched.
     */
    public static final int ID_2131689632 = 2131689632;

    public static final int ID_2131689836 = 2131689836;

    public static final int ID_2131689846 = 2131689846;

    public static final int ID_2131689888 = 2131689888;

    public static final int ID_2131689919 = 2131689919;

    public static final int ID_2131689922 = 2131689922;

    public static final int ID_2131689958 = 2131689958;

    public static final int ID_2131689962 = 2131689962;

    public static final int ID_2131689963 = 2131689963;

    public static final int ID_2131689995 = 2131689995;

    public static final int ID_2131690152 = 2131690152;

    /**
     * Each literal is a compile-time constant that Java inlines into the classes reading it. A
     * changed value takes effect there only after those classes are recompiled.
     */
    public static final int ID_2131690249 = 2131690249;

    public static final int ID_2131690346 = 2131690346;

    public static final int ID_2131690380 = 2131690380;

    public static final int ID_2131690391 = 2131690391;

    public static final int ID_2131690392 = 2131690392;

    public static final int ID_2131690569 = 2131690569;

    public static final int ID_2131690762 = 2131690762;

    public static final int ID_2131690786 = 2131690786;

    public static final int ID_2131690788 = 2131690788;

    public static final int ID_2131690789 = 2131690789;

    public static final int ID_2131690790 = 2131690790;

    public static final int ID_2131690791 = 2131690791;

    public static final int ID_2131690792 = 2131690792;

    /**
     * The ascending order shows where a new literal belongs. Java itself does not care about field
     * order, and two fields may even share a value.
     */
    public static final int ID_2131691099 = 2131691099;

    public static final int ID_2131691100 = 2131691100;

    public static final int ID_2131691101 = 2131691101;

    public static final int ID_2131691104 = 2131691104;

    public static final int ID_2131691113 = 2131691113;

    public static final int ID_2131691114 = 2131691114;

    public static final int ID_2131691115 = 2131691115;

    public static final int ID_2131691116 = 2131691116;

    public static final int ID_2131691117 = 2131691117;

    public static final int ID_2131691118 = 2131691118;

    public static final int ID_2131691119 = 2131691119;

    public static final int ID_2131691120 = 2131691120;

    public static final int ID_2131691121 = 2131691121;

    public static final int ID_2131691122 = 2131691122;

    public static final int ID_2131691123 = 2131691123;

    public static final int ID_2131691124 = 2131691124;

    public static final int ID_2131691125 = 2131691125;

    public static final int ID_2131691126 = 2131691126;

    public static final int ID_2131691127 = 2131691127;

    public static final int ID_2131691128 = 2131691128;

    public static final int ID_2131691129 = 2131691129;

    public static final int ID_2131691131 = 2131691131;

    public static final int ID_2131691132 = 2131691132;

    public static final int ID_2131691133 = 2131691133;

    public static final int ID_2131691138 = 2131691138;

    public static final int ID_2131691141 = 2131691141;

    public static final int ID_2131691142 = 2131691142;

    public static final int ID_2131691143 = 2131691143;

    public static final int ID_2131691146 = 2131691146;

    public static final int ID_2131691147 = 2131691147;

    public static final int ID_2131691149 = 2131691149;

    public static final int ID_2131691150 = 2131691150;

    public static final int ID_2131691151 = 2131691151;

    public static final int ID_2131691152 = 2131691152;

    public static final int ID_2131691153 = 2131691153;

    public static final int ID_2131691154 = 2131691154;

    public static final int ID_2131691155 = 2131691155;

    public static final int ID_2131691156 = 2131691156;

    public static final int ID_2131691157 = 2131691157;

    public static final int ID_2131691158 = 2131691158;

    public static final int ID_2131691159 = 2131691159;

    public static final int ID_2131691160 = 2131691160;

    public static final int ID_2131691161 = 2131691161;

    public static final int ID_2131691162 = 2131691162;

    public static final int ID_2131691163 = 2131691163;

    public static final int ID_2131691165 = 2131691165;

    public static final int ID_2131691166 = 2131691166;

    public static final int ID_2131691167 = 2131691167;

    public static final int ID_2131691168 = 2131691168;

    public static final int ID_2131691169 = 2131691169;

    public static final int ID_2131691170 = 2131691170;

    public static final int ID_2131691171 = 2131691171;

    public static final int ID_2131691172 = 2131691172;

    public static final int ID_2131691173 = 2131691173;

    /**
     * Every value here must fit in an int. The largest, 2131691936, lies below Integer.MAX_VALUE
     * (2147483647), and a literal above that limit would not compile.
     */
    public static final int ID_2131691176 = 2131691176;

    public static final int ID_2131691177 = 2131691177;

    public static final int ID_2131691178 = 2131691178;

    public static final int ID_2131691179 = 2131691179;

    public static final int ID_2131691181 = 2131691181;

    public static final int ID_2131691182 = 2131691182;

    public static final int ID_2131691184 = 2131691184;

    public static final int ID_2131691185 = 2131691185;

    public static final int ID_2131691186 = 2131691186;

    public static final int ID_2131691187 = 2131691187;

    public static final int ID_2131691188 = 2131691188;

    public static final int ID_2131691189 = 2131691189;

    public static final int ID_2131691190 = 2131691190;

    public static final int ID_2131691191 = 2131691191;

    public static final int ID_2131691192 = 2131691192;

    public static final int ID_2131691193 = 2131691193;

    public static final int ID_2131691194 = 2131691194;

    public static final int ID_2131691195 = 2131691195;

    public static final int ID_2131691196 = 2131691196;

    public static final int ID_2131691197 = 2131691197;

    public static final int ID_2131691198 = 2131691198;

    public static final int ID_2131691199 = 2131691199;

    public static final int ID_2131691200 = 2131691200;

    public static final int ID_2131691201 = 2131691201;

    public static final int ID_2131691202 = 2131691202;

    public static final int ID_2131691203 = 2131691203;

    public static final int ID_2131691204 = 2131691204;

    public static final int ID_2131691206 = 2131691206;

    public static final int ID_2131691207 = 2131691207;

    public static final int ID_2131691208 = 2131691208;

    public static final int ID_2131691209 = 2131691209;

    public static final int ID_2131691210 = 2131691210;

    public static final int ID_2131691211 = 2131691211;

    public static final int ID_2131691212 = 2131691212;

    public static final int ID_2131691213 = 2131691213;

    public static final int ID_2131691215 = 2131691215;

    public static final int ID_2131691218 = 2131691218;

    public static final int ID_2131691219 = 2131691219;

    public static final int ID_2131691220 = 2131691220;

    public static final int ID_2131691221 = 2131691221;

    public static final int ID_2131691222 = 2131691222;

    public static final int ID_2131691223 = 2131691223;

    public static final int ID_2131691224 = 2131691224;

    public static final int ID_2131691225 = 2131691225;

    public static final int ID_2131691226 = 2131691226;

    public static final int ID_2131691227 = 2131691227;

    public static final int ID_2131691228 = 2131691228;

    public static final int ID_2131691229 = 2131691229;

    public static final int ID_2131691230 = 2131691230;

    public static final int ID_2131691232 = 2131691232;

    public static final int ID_2131691233 = 2131691233;

    public static final int ID_2131691234 = 2131691234;

    public static final int ID_2131691235 = 2131691235;

    public static final int ID_2131691236 = 2131691236;

    public static final int ID_2131691237 = 2131691237;

    public static final int ID_2131691238 = 2131691238;

    public static final int ID_2131691239 = 2131691239;

    public static final int ID_2131691240 = 2131691240;

    public static final int ID_2131691241 = 2131691241;

    public static final int ID_2131691242 = 2131691242;

    public static final int ID_2131691243 = 2131691243;

    public static final int ID_2131691244 = 2131691244;

    public static final int ID_2131691245 = 2131691245;

    public static final int ID_2131691246 = 2131691246;

    public static final int ID_2131691247 = 2131691247;

    public static final int ID_2131691248 = 2131691248;

    public static final int ID_2131691249 = 2131691249;

    public static final int ID_2131691250 = 2131691250;

    public static final int ID_2131691251 = 2131691251;

    public static final int ID_2131691252 = 2131691252;

    public static final int ID_2131691253 = 2131691253;

    public static final int ID_2131691254 = 2131691254;

    public static final int ID_2131691255 = 2131691255;

    public static final int ID_2131691256 = 2131691256;

    public static final int ID_2131691257 = 2131691257;

    public static final int ID_2131691258 = 2131691258;

    public static final int ID_2131691259 = 2131691259;

    public static final int ID_2131691261 = 2131691261;

    public static final int ID_2131691262 = 2131691262;

    public static final int ID_2131691263 = 2131691263;

    public static final int ID_2131691264 = 2131691264;

    public static final int ID_2131691266 = 2131691266;

    public static final int ID_2131691267 = 2131691267;

    public static final int ID_2131691268 = 2131691268;

    public static final int ID_2131691269 = 2131691269;

    public static final int ID_2131691270 = 2131691270;

    public static final int ID_2131691271 = 2131691271;

    public static final int ID_2131691272 = 2131691272;

    public static final int ID_2131691273 = 2131691273;

    /**
     * After this point the listed values grow more sparse. The numbers are only what is declared;
     * a missing value has no field at all.
     */
    public static final int ID_2131691278 = 2131691278;

    public static final int ID_2131691285 = 2131691285;

    public static final int ID_2131691305 = 2131691305;

    public static final int ID_2131691306 = 2131691306;

    public static final int ID_2131691325 = 2131691325;

    public static final int ID_2131691327 = 2131691327;

    public static final int ID_2131691350 = 2131691350;

    public static final int ID_2131691352 = 2131691352;

    public static final int ID_2131691353 = 2131691353;

    public static final int ID_2131691360 = 2131691360;

    public static final int ID_2131691370 = 2131691370;

    public static final int ID_2131691375 = 2131691375;

    public static final int ID_2131691377 = 2131691377;

    public static final int ID_2131691379 = 2131691379;

    public static final int ID_2131691380 = 2131691380;

    public static final int ID_2131691381 = 2131691381;

    public static final int ID_2131691383 = 2131691383;

    public static final int ID_2131691384 = 2131691384;

    public static final int ID_2131691385 = 2131691385;

    public static final int ID_2131691386 = 2131691386;

    public static final int ID_2131691394 = 2131691394;

    public static final int ID_2131691395 = 2131691395;

    public static final int ID_2131691396 = 2131691396;

    public static final int ID_2131691399 = 2131691399;

    public static final int ID_2131691418 = 2131691418;

    public static final int ID_2131691419 = 2131691419;

    public static final int ID_2131691421 = 2131691421;

    public static final int ID_2131691422 = 2131691422;

    public static final int ID_2131691423 = 2131691423;

    public static final int ID_2131691424 = 2131691424;

    public static final int ID_2131691692 = 2131691692;

    public static final int ID_2131691693 = 2131691693;

    /**
     * This is the largest literal id in the class. Any new larger value belongs after it.
     */
    public static final int ID_2131691936 = 2131691936;

    // Named ids read by the code.
    public static final int add_device_guide = R.string.add_device_guide;
    /**
     * The named aliases are sorted alphabetically. Five of them start with arc_, and they are
     * written exactly as the R.string names.
     */
    public static final int arc_common_cancel = R.string.arc_common_cancel;
    public static final int arc_delete = R.string.arc_delete;
    public static final int arc_delete_all = R.string.arc_delete_all;
    public static final int arc_delete_hub_refer_tip = R.string.arc_delete_hub_refer_tip;
    public static final int arc_delete_only_this = R.string.arc_delete_only_this;
    public static final int mobile_alert_setting = R.string.mobile_alert_setting;
    public static final int mobile_alert_setting_tip = R.string.mobile_alert_setting_tip;
    public static final int name_empty = R.string.name_empty;
    public static final int name_hint = R.string.name_hint;
    /**
     * Twelve aliases share the permission_ prefix. Each one copies the R.string entry of the same
     * name, so adding one means adding both the resource and this line.
     */
    public static final int permission_background_location_tip = R.string.permission_background_location_tip;
    public static final int permission_call_phone_tip = R.string.permission_call_phone_tip;
    public static final int permission_camera_tip = R.string.permission_camera_tip;
    public static final int permission_cancel = R.string.permission_cancel;
    public static final int permission_default_tip = R.string.permission_default_tip;
    public static final int permission_dialog_title = R.string.permission_dialog_title;
    public static final int permission_go_settings = R.string.permission_go_settings;
    public static final int permission_location_tip = R.string.permission_location_tip;
    public static final int permission_read_contacts_tip = R.string.permission_read_contacts_tip;
    public static final int permission_record_audio_tip = R.string.permission_record_audio_tip;
    public static final int permission_storage_tip = R.string.permission_storage_tip;
    public static final int permission_write_contacts_tip = R.string.permission_write_contacts_tip;
    /**
     * The rate_ group holds four rate_app_ aliases plus rate_this_app.
     */
    public static final int rate_app_good = R.string.rate_app_good;
    public static final int rate_app_great = R.string.rate_app_great;
    public static final int rate_app_msg = R.string.rate_app_msg;
    public static final int rate_app_not_yet = R.string.rate_app_not_yet;
    public static final int rate_this_app = R.string.rate_this_app;
    public static final int set_message_push = R.string.set_message_push;
    public static final int set_message_sms = R.string.set_message_sms;
    /**
     * Last alias in alphabetical order. Its value, like the others in this group, is not written
     * in this file, so it cannot be checked against the literal ids above.
     */
    public static final int take_photo_cancel = R.string.take_photo_cancel;
}
