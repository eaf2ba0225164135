/*
 * Holds integer resource ids for strings passed to Toast and AlertDialog.Builder in this package,
 * in place of references to generated resource fields.
 */
package com.draberen.settings;

/**
 * Each value must equal the id the build assigns to the string resource of the same name. If they
 * drift apart, calls such as Toast.makeText show another string or throw
 * Resources.NotFoundException.
 */
public final class ResourceIds {

    // ===========================================================
    // Constants
    // ===========================================================

    public static final int action_settings = 0x7f050010;
    public static final int app_name = 0x7f050014;
    public static final int auto_update_var_mobile = 0x7f05000c;
    public static final int auto_update_var_wifi = 0x7f050000;
    public static final int check_update = 0x7f050001;
    public static final int check_update_fail = 0x7f050002;
    public static final int check_update_message = 0x7f05000d;
    public static final int dialog_exit_btn = 0x7f05000e;
    public static final int force_update__var_mobile = 0x7f050003;
    public static final int force_update__var_wifi = 0x7f050004;
    public static final int hello_world = 0x7f05004f;
    public static final int no_network = 0x7f050005;
    public static final int no_updated_version = 0x7f050006;
    public static final int os_update_dlg_cancel_btn = 0x7f050095;
    public static final int os_update_dlg_msg = 0x7f050096;
    public static final int os_update_dlg_ok_btn = 0x7f050097;
    public static final int os_update_dlg_title = 0x7f050098;
    public static final int ota_upate_hint = 0x7f050007;
    public static final int system_downloader_err = 0x7f050008;
    public static final int update_cancel = 0x7f050009;
    public static final int update_download = 0x7f05000a;
    public static final int update_install = 0x7f05000b;
    public static final int updating = 0x7f05000f;
}
