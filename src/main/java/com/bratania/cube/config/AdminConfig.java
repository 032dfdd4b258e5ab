/*
 * Keeps one process-wide admin-page setting, a password and a visibility mode, and stores it as
 * XML in Admin.cfg in the app's private data directory. getInstance creates the object and resets
 * it. setAdminPassword encrypts on the way in and getAdminPassword decrypts on the way out, so the
 * field and the file hold the encrypted form. loadConfig resets first and then applies the tags it
 * finds, so any missing tag keeps its default. saveConfig writes both values back under the tag
 * names loadConfig reads.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.crypto.AesCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class AdminConfig {

    //Enum
    public enum AdminVisibility {
        /**
         * Each code is the constant's ordinal, so Show is 0, Hide 1 and HideButAllowToShow 2.
         * Reordering the constants changes what a saved code means when it is read back.
         */
        Show, Hide, HideButAllowToShow;
        private int code;
        private AdminVisibility() {
            this.code = ordinal();
        }
        public final int getCode() {
            return code;
        }

        /**
         * Searches the constants in turn. An unknown code such as 7 falls back to
         * HideButAllowToShow, the same value reset uses.
         */
        public static final AdminVisibility fromCode(int code) {
            for (AdminVisibility it : AdminVisibility.values()) {
                if (it.code == code)
                    return it;
            }
            return AdminVisibility.HideButAllowToShow;
        }
    }

    //Attributes
    /** Password to show "Admin" page. This value is encrypted! */
    private String adminPassword;

    /** Parameter to control visibility of "Admin" page. */
    private AdminVisibility visibility;

    //Singleton instance
    private static AdminConfig instance = null;
    /**
     * The object is created on the first call and reset at once, so adminPassword is "" rather
     * than null before any getter runs. Later calls return that same object.
     */
    public static AdminConfig getInstance() {
        if (instance == null) {
            instance = new AdminConfig();
            instance.reset();
        }
        return instance;
    }
    
    //Methods
    public void reset() {
        adminPassword = "";
        visibility = AdminVisibility.HideButAllowToShow;
    }

    //Compute the decrypted password
    public String getAdminPassword() {
        // An empty stored value means no password, so decryption is skipped. A decryption failure
        // also yields "", so a caller sees a bad ciphertext the same way as no password.
        if (adminPassword.isEmpty())
            return "";

        String tmp = "";
        try {
            tmp = AesCipher.decrypt(adminPassword);
        } catch (Exception e) {
            e.printStackTrace();
            tmp = "";
        }
        return tmp;
    }
    /**
     * Null and empty input both store "". If encryption throws, the field is cleared to "" rather
     * than keeping the plain value.
     */
    public void setAdminPassword(String value) {
        if (value == null) {
            adminPassword = "";
        } else if (value.isEmpty()) {
            adminPassword = "";
        } else {
            try {
                adminPassword = AesCipher.encrypt(value);
            } catch (Exception e) {
                e.printStackTrace();
                adminPassword = "";
            }
        }
    }

    public AdminVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(AdminVisibility value) {
        visibility = value;
    }

    /**
     * The encrypted field is written as is, so the file never holds the plain password. Any
     * exception is printed and the method returns false.
     */
    public boolean saveConfig() {
        String packageName = AppHelper.getAppContext()
                .getPackageName();
        // The path is fixed under the package's data directory and does not depend on the current
        // project.
        String filePath = "/data/data/" + packageName + "/" + "Admin.cfg";
        File file = new File(filePath);
        // The old file is deleted and recreated, so the XML is written from scratch each time.
        if (file.exists())
            file.delete();
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter fileWriter = new FileWriter(file);
            serializer.setOutput(fileWriter);
            writer.writeHeader("UTF-8");
            writer.openElement("HEAD");
            writer.openElement("Config");
            writer.writeElement("Ver", "1.0.0.0");
            writer.openElement("Admin");
            writer.writeElement("AdminPagePassword", this.adminPassword);
            // The visibility code is stored under the tag name "Passwords", which is the name
            // loadConfig matches to read it back.
            writer.writeElement("Passwords", String.valueOf(this.visibility.getCode()));
            writer.closeElement("Admin");
            writer.closeElement("Config");
            writer.closeElement("HEAD");
            serializer.endDocument();
            serializer.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false only when the file is missing or can't be opened. A parse error is printed and
     * the method still returns true, keeping the tags applied before the error and defaults for
     * the rest.
     */
    public boolean loadConfig() {
        //Set default parameters
        reset();

        //Check for file existence
        String packageName = AppHelper.getAppContext()
                .getPackageName();
        String filePath = "/data/data/" + packageName + "/" + "Admin.cfg";
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        //Create xml parser
        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (fis == null)
            return false;

        try {
            //prepare parser
            parser.setInput(fis, "UTF-8");
            int evType = parser.getEventType();
            String qName = "";
            String text = "";
            while (evType != XmlPullParser.END_DOCUMENT) {
                switch (evType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Tags are matched by name alone, whatever their nesting.
                        qName = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        //skip new lines
                        if (!parser.getText().equals("\n"))
                            text = parser.getText();
                        //stored value is already encrypted
                        if (qName.equals("AdminPagePassword"))
                            this.adminPassword = text;
                        else if (qName.equals("Passwords"))
                            this.setVisibility(AdminVisibility.fromCode(NumberUtils.parseInt(text)));
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                }
                evType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

}
