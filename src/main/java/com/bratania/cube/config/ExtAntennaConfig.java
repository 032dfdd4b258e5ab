/*
 * Keeps the currently selected external antenna and reads and writes two XML files in the project
 * config directory: ExtAntennaConfig.cfg for that one selection, and ExtAntennaDB.cfg for the
 * AntennaRegistry entries marked builtIn. The singleton starts with a default antenna found in the
 * registry by a fixed identifier, and selectAntenna swaps it for another registry entry.
 * loadExtAntennaConfig fetches that default again and then writes the file's values into its
 * fields. loadAntennaDatabase instead builds a new Antenna for each UID element and hands the
 * builtIn ones to the registry's replace. Both save methods delete any old file, write a complete
 * new one, then pass the directory and file paths to AppHelper.setFileIndexed.
 */
package com.bratania.cube.config;

import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.project.ProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ExtAntennaConfig {
    /**
     * Save and load read and write this object's fields directly, so they need the registry lookup
     * to have returned an antenna.
     */
    private AntennaRegistry.Antenna antenna = null;
    private static ExtAntennaConfig instance;

    /**
     * Created lazily. The constructor's registry lookup runs on the first call, so AntennaRegistry
     * must be usable by then.
     */
    public static ExtAntennaConfig getInstance() {
        if (instance == null) {
            instance = new ExtAntennaConfig();
        }

        return instance;
    }

    private ExtAntennaConfig() {
        loadDefaultAntenna();
    }

    /**
     * Replaces whatever antenna was held with the registry entry for the fixed identifier, passing
     * true as the second argument, the same flag selectAntenna passes.
     */
    public void loadDefaultAntenna() {
        antenna = AntennaRegistry.getInstance().find("{20464887-9970-49f7-9E5A-B5DFE4ABD52F}", true);
    }

    public AntennaRegistry.Antenna getAntenna() {
        return antenna;
    }

    /**
     * An unknown id returns false and keeps the current antenna. On success the entry the registry
     * returned becomes the selection.
     */
    public boolean selectAntenna(String id) {
        AntennaRegistry.Antenna a = AntennaRegistry.getInstance().find(id, true);
        if (a == null) {
            return false;
        }
        antenna = a;
        return true;
    }

    /**
     * Returns false only when the file is missing or cannot be opened. Once parsing starts it
     * returns true, even after a parse or read error, which is printed and leaves the fields set
     * so far.
     */
    public boolean loadExtAntennaConfig() {

        // Runs before the existence check, so even when the file is missing the selection falls
        // back to the default antenna.
        loadDefaultAntenna();

        String cfgfile = ProjectManager.getInstance().getConfigDir()+ "ExtAntennaConfig.cfg";

        File file = new File(cfgfile);
        if (!file.exists()){
            return false;
        }
        InputStream inStream = null;

        XmlPullParser parser = Xml.newPullParser();

        try {
            inStream =  new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inStream ==  null) {
            return false;
        }

        try {
            // 设置输入流
            parser.setInput(inStream, "UTF-8");

            int eventType = parser.getEventType();

            String name = "";
            String value = "";
            //开始读取配置文件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        value = "";
                        break;
                    // The values go into the antenna just fetched by loadDefaultAntenna. UID,
                    // MODEL and BRAND are stored trimmed. Any element whose name ends in EDITABLE
                    // sets builtIn true when it parses to a nonzero integer. The three OFS_
                    // elements are parsed as double and narrowed to float into heightOffset,
                    // eastOffset and northOffset. Example: <OFS_SHMP>0.075</OFS_SHMP> sets
                    // heightOffset to 0.075f.
                    case XmlPullParser.TEXT:

                        if (!parser.getText().equals("\n"))
                            value = parser.getText();

                        if (name.equals("UID")) {
                            antenna.id = value.trim();
                        } else if (name.endsWith("EDITABLE")) {
                            antenna.builtIn = NumberUtils.parseInt(value, 0) != 0 ? true : false;
                        } else if (name.equals("MODEL")) {
                            antenna.model = value.trim();
                        } else if (name.equals("BRAND")) {
                            antenna.manufacturer = value.trim();
                        } else if (name.equals("OFS_SHMP")) {
                            antenna.heightOffset = (float) NumberUtils.parseDouble(value);
                        } else if (name.equals("OFS_L1FROMSHMP")) {
                            antenna.eastOffset = (float) NumberUtils.parseDouble(value);
                        } else if (name.equals("OFS_L2FROMSHMP")) {
                            antenna.northOffset = (float) NumberUtils.parseDouble(value);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sits after the parse try block, so the stream is closed on both the normal and the error
        // path.
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Deletes and recreates the file, creating parent directories only when the file did not
     * exist. An IOException is printed and false is returned.
     */
    public boolean saveExtAntennaConfig() {
        // Same file name that loadExtAntennaConfig reads, so a save followed by a load restores
        // this selection's fields.
        String cfgFile = ProjectManager.getInstance().getConfigDir()+ "ExtAntennaConfig.cfg";
        File file = new File(cfgFile);
        if (file.exists())
            file.delete();
        else
            file.getParentFile().mkdirs();
        try {
            file.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);

            FileWriter sw = new FileWriter(file);
            serializer.setOutput(sw);

            writer.writeHeader("UTF-8");

            writer.openElement("HEAD");

            writer.openElement("ExtAntenna_Config");

            writer.writeElement("Ver", String.format("%s", "1.0.0.0"));

            writer.openElement("ExtAntenna");

            writer.writeElement("UID", antenna.id);
            // builtIn is stored as 1 or 0 under EDITABLE, and the loader turns any nonzero value
            // back into true.
            writer.writeElement("EDITABLE", String.valueOf(antenna.builtIn?1:0));
            writer.writeElement("MODEL", antenna.model);
            writer.writeElement("BRAND", antenna.manufacturer);
            // Offsets are written with String.valueOf(float) and read back through parseDouble
            // followed by a float cast.
            writer.writeElement("OFS_SHMP", String.valueOf(antenna.heightOffset));
            writer.writeElement("OFS_L1FROMSHMP", String.valueOf(antenna.eastOffset));
            writer.writeElement("OFS_L2FROMSHMP", String.valueOf(antenna.northOffset));
            writer.closeElement("ExtAntenna");
            writer.closeElement("ExtAntenna_Config");
            writer.closeElement("HEAD");

            serializer.endDocument();
            serializer.flush();
            sw.close();

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Reached only after a successful write. The parent directory is passed with true and the
        // file itself with false.
        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        return true;
    }

    /**
     * Static and independent of the selected antenna. Returns false when the database file is
     * missing or cannot be opened, and true otherwise, including after a printed parse or read
     * error. Antennas completed before such an error have already been sent to the registry.
     */
    public static boolean loadAntennaDatabase() {

        String cfgfile = ProjectManager.getInstance().getConfigDir()+ "ExtAntennaDB.cfg";

        File file = new File(cfgfile);
        if (!file.exists()){
            return false;
        }
        InputStream inStream = null;

        XmlPullParser parser = Xml.newPullParser();

        try {
            inStream =  new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (inStream ==  null) {
            return false;
        }

        // The antenna being assembled: a UID element starts a new one, the elements after it fill
        // it in, and the closing ExtAntenna element commits it. Within each ExtAntenna, UID must
        // come first, as saveAntennaDatabase writes it.
        AntennaRegistry.Antenna antenna = null;
        try {
            //设置输入流
            parser.setInput(inStream, "UTF-8");

            int eventType = parser.getEventType();

            String name = "";
            String value = "";
            //开始读取配置文件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        value = "";
                        break;
                    case XmlPullParser.TEXT:
                        if (!parser.getText().equals("\n"))
                            value = parser.getText();

                        if (name.equals("UID")) {
                            antenna = new AntennaRegistry.Antenna();
                            antenna.id = value.trim();
                        } else if (name.endsWith("EDITABLE")) {
                            antenna.builtIn = NumberUtils.parseInt(value, 0) != 0 ? true : false;
                        } else if (name.equals("MODEL")) {
                            antenna.model = value.trim();
                        } else if (name.equals("BRAND")) {
                            antenna.manufacturer = value.trim();
                        } else if (name.equals("OFS_SHMP")) {
                            antenna.heightOffset =(float) NumberUtils.parseDouble(value);
                        } else if (name.equals("OFS_L1FROMSHMP")) {
                            antenna.eastOffset =(float) NumberUtils.parseDouble(value);
                        } else if (name.equals("OFS_L2FROMSHMP")) {
                            antenna.northOffset =(float) NumberUtils.parseDouble(value);
                        }
                        break;

                    // The closing ExtAntenna tag, matched case-insensitively, is the commit point.
                    // Only antennas with builtIn true are passed to replace and the rest are
                    // dropped. Clearing the reference makes the next UID start a fresh object.
                    // name is also set to the closing tag's name here.
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("ExtAntenna") && antenna != null) {
                            if (antenna.builtIn) {
                                AntennaRegistry.getInstance().replace(antenna);
                            }
                            antenna = null;
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //关闭文件流
        try {
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Writes every registry entry whose builtIn is true, walking indices 0 to count-1 with get(i,
     * false), and leaves the others out. This matches loadAntennaDatabase, which keeps only
     * builtIn entries. It returns nothing, an IOException is swallowed without output, and the
     * indexing calls at the end run either way.
     */
    public static void saveAntennaDatabase() {
        String cfgFile = ProjectManager.getInstance().getConfigDir()+ "ExtAntennaDB.cfg";
        File file = new File(cfgFile);
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
            // 获取文件写流
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter sw = new FileWriter(file);
            serializer.setOutput(sw);

            writer.writeHeader("UTF-8");

            writer.openElement("HEAD");

            writer.openElement("ExtAntennas_DB");

            writer.writeElement("Ver", String.format("%s", "1.0.0.0"));

            int count = AntennaRegistry.getInstance().count();
            for (int i = 0; i < count; ++i) {
                AntennaRegistry.Antenna antenna = AntennaRegistry.getInstance().get(i, false);
                if (antenna.builtIn) {
                    writer.openElement("ExtAntenna");

                    writer.writeElement("UID", antenna.id);
                    // Written as a constant 1 because only builtIn antennas reach this point, so
                    // each saved entry loads back as builtIn and is passed to the registry's
                    // replace.
                    writer.writeElement("EDITABLE", String.valueOf(1));
                    writer.writeElement("MODEL", antenna.model);
                    writer.writeElement("BRAND", antenna.manufacturer);
                    writer.writeElement("OFS_SHMP", String.valueOf(antenna.heightOffset));
                    writer.writeElement("OFS_L1FROMSHMP", String.valueOf(antenna.eastOffset));
                    writer.writeElement("OFS_L2FROMSHMP", String.valueOf(antenna.northOffset));

                    writer.closeElement("ExtAntenna");
                }
            }

            writer.closeElement("ExtAntennas_DB");
            writer.closeElement("HEAD");

            serializer.endDocument();
            serializer.flush();
            sw.close();

        } catch (IOException e) {

        }

        AppHelper.setFileIndexed(file.getParentFile().getAbsolutePath(), true);
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
    }

}
