package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The last account and its password are saved under eltator_account and eltator_password; every
 * account that logged in on the device is listed in a file in the app's private storage.
 */
public class LoginInfoUtils {

    private static File accountFile() {
        return new File(TwBaseInfo.gContext.getFilesDir(), "eltator/accounts.txt");
    }

    /** With issave false the password is not kept, so the next login cannot be automatic. */
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean issave) {
        SPUtils.put(context, "eltator_account", account);
        SPUtils.put(context, "eltator_password", issave ? password : "");
        if (isHaveAccountFormSDCard(account)) {
            return;
        }
        try {
            File file = accountFile();
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, true);
            out.write((account + "\n").getBytes(StandardCharsets.UTF_8));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isHaveAccountFormSDCard(String account) {
        try {
            return accountFile().exists() && Files.readAllLines(accountFile().toPath()).contains(account);
        } catch (Exception e) {
            return false;
        }
    }
}
