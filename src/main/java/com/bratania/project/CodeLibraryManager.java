/*
 * Keeps the app-wide list of code libraries, each a ProjectGroup holding a name, the path of a
 * comma-separated code file and the value,key entries read from it. load rebuilds the list from
 * the XML file CodeManageConfig.cfg in the project config directory. It then calls scanCodeFiles
 * to add unregistered .fcl or .txt files from the Codes subfolder, and calls createDefaultLibrary
 * to build one library when nothing was found. The selection is held both as usedLibraryName and
 * as usedIndex, and indexOf re-derives the index whenever the name changes or the list shrinks.
 * save rewrites the whole config after additions, removals and selection changes, while
 * readCodeFile and writeLibraryFile move entries between memory and a library file.
 */
package com.bratania.project;

import android.content.res.AssetManager;
import android.util.Xml;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.base.TokenList;
import com.bratania.format.Formats;
import com.bratania.cube.config.XmlWriter;
import com.bratania.cube.export.PointExporter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CodeLibraryManager {

    /**
     * Lazily created by getInstance and then shared, so every caller works on the same list and
     * selection.
     */
    private static CodeLibraryManager mInstance;
    /**
     * In each group, name is the library name, description holds the path of its code file
     * (written as ValuePath and read by readCodeFile), and items holds its value,key entries.
     */
    protected ArrayList<ProjectGroup> libraries = new ArrayList<>();
    /**
     * The selection is kept as a name plus an index; usedIndex is re-derived from the name with
     * indexOf, so it is -1 when no library has that name.
     */
    protected String usedLibraryName = "default";
    protected int usedIndex = 0;

    public static CodeLibraryManager getInstance() {
        if (mInstance == null) {
            mInstance = new CodeLibraryManager();
        }
        return mInstance;
    }

    public void addLibrary(ProjectGroup library) {
        libraries.add(library);
        save();
    }

    /**
     * Replaces the entry in place without calling save, unlike addLibrary, so the config file is
     * unchanged until a later save.
     */
    public void setLibrary(int index, ProjectGroup library) {
        libraries.set(index, library);
    }

    public ProjectGroup getLibrary(int index) {
        return libraries.get(index);
    }

    /**
     * Returns null when usedIndex is out of range (for example -1 after the selected library was
     * removed) or when the selected name is empty; otherwise returns the group at usedIndex.
     */
    public ProjectGroup getCurrentLibrary() {
        if (usedIndex < 0 || usedIndex >= libraries.size())
            return null;
        if (usedLibraryName.isEmpty())
            return null;
        return libraries.get(usedIndex);
    }

    /**
     * Names come out in list order, so position i lines up with getLibrary(i) and with indexOf.
     */
    public String[] getLibraryNames() {
        ArrayList<String> nameArray = new ArrayList<>();
        for (int i = 0; i < libraries.size(); ++i) {
            nameArray.add(libraries.get(i).name);
        }

        String[] result = new String[nameArray.size()];
        for (int i = 0; i < nameArray.size(); ++i) {
            result[i] = nameArray.get(i);
        }
        return result;
    }

    public String getUsedLibraryName() {
        return this.usedLibraryName;
    }

    /**
     * Returns an empty string when there are no libraries; otherwise returns the last appended
     * name, for example after addLibrary or scanCodeFiles.
     */
    public String getLastLibraryName() {
        if (libraries.size() == 0)
            return "";
        return libraries.get(libraries.size() - 1).name;
    }

    /**
     * The name is stored even when no library matches it; usedIndex then becomes -1 and
     * getCurrentLibrary returns null.
     */
    public void setUsedLibraryName(String usedLibraryName) {
        this.usedLibraryName = usedLibraryName;
        usedIndex = indexOf(this.usedLibraryName);
        save();
    }

    /**
     * Deletes the library's code file from disk as well as its list entry; an unknown name changes
     * nothing and does not save.
     */
    public void removeLibrary(String name) {
        int index = indexOf(name);
        if (index >= 0) {
            String path = libraries.get(index).description;
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            libraries.remove(index);
            // Removal shifts later entries, so the index is looked up again: with [a, b, c] and c
            // selected at index 2, removing a leaves c at index 1, and removing c itself gives -1.
            usedIndex = indexOf(usedLibraryName);
            save();
        }
    }

    /**
     * Writes HEAD/CodeLibrary holding Ver, UsedLibraryName, IndexUsedLibrary and one
     * LibraryItemArray per library with its ValueName and ValuePath; load reads these same element
     * names.
     */
    public void save() {
        String xmlPath = ProjectManager.getInstance().getConfigPath() + "/CodeManageConfig.cfg";
        File file = new File(xmlPath);
        // The old file is deleted before the new one is created, so the config is rebuilt from
        // scratch on every call.
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        // An IOException ends the write without any report, and setFileIndexed below runs in every
        // case.
        try {
            file.createNewFile();
            // 创建序列化对象
            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter cxml = new XmlWriter(serializer);
            FileWriter writer = new FileWriter(file);
            serializer.setOutput(writer);

            cxml.writeHeader("UTF-8");
            cxml.openElement("HEAD");
            {
                cxml.openElement("CodeLibrary");
                cxml.writeElement("Ver", "1.0.1.1");
                cxml.writeElement("UsedLibraryName", usedLibraryName);
                // Written from indexOf rather than from usedIndex, so it gives the current
                // position of the saved name, or -1.
                cxml.writeElement("IndexUsedLibrary", "" + indexOf(usedLibraryName));
                for (int i = 0; i < libraries.size(); ++i) {
                    cxml.openElement("LibraryItemArray");
                    ProjectGroup group = libraries.get(i);
                    cxml.writeElement("ValueName", group.name);
                    cxml.writeElement("ValuePath", group.description);
                    cxml.closeElement("LibraryItemArray");
                }
                cxml.closeElement("CodeLibrary");
            }
            cxml.closeElement("HEAD");
            serializer.endDocument();
            serializer.flush();
            writer.close();
        } catch (IOException e) {
        }
        AppHelper.setFileIndexed(file.getAbsolutePath(), false);
    }

    /**
     * Matches names ignoring case and returns the first hit, or -1 when none matches; if two names
     * differ only in case, the later one is never found.
     */
    public int indexOf(String name) {
        for (int i = 0; i < libraries.size(); ++i) {
            if (libraries.get(i).name.equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * Adds each .fcl or .txt file in the Codes folder (extension checked ignoring case) whose
     * path, compared ignoring case, is not already used by a library. The library name is the file
     * name without its extension, and a file is added only if readCodeFile returns true. Nothing
     * is saved here.
     */
    public void scanCodeFiles() {
        String pathname = ProjectManager.getInstance().getConfigPath() + File.separator + "Codes/";
        File f = new File(pathname);
        File[] files = f.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // 根据文件扩展名进行过滤
                return name.toLowerCase().endsWith(".fcl") || name.toLowerCase().endsWith(".txt");
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, and then nothing is
        // added.
        if (files != null) {
            for (File file : files) {
                String filePath = file.getAbsolutePath();
                boolean isExist = false;
                for (ProjectGroup group : libraries) {
                    if (group.description.equalsIgnoreCase(filePath)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    ProjectGroup group = new ProjectGroup();
                    group.description = filePath;
                    group.name = PointExporter.stripExtension(file.getName());
                    if (readCodeFile(group.description, group.items)) {
                        libraries.add(group);
                    }
                }
            }
        }
    }

    /**
     * Clears the list, rebuilds it from the config, merges unlisted code files and falls back to a
     * default library when the list is still empty. Returns false only in that fallback case, even
     * if parsing the config failed.
     */
    public boolean load() {
        boolean result = true;
        libraries.clear();
        String xmlPath = ProjectManager.getInstance().getConfigPath() + "/CodeManageConfig.cfg";
        File file = new File(xmlPath);
        if (file.exists()) {
            try {
                XmlPullParser xmlParser = Xml.newPullParser();
                FileInputStream is = new FileInputStream(file);
                xmlParser.setInput(is, "UTF-8");
                int evtType = xmlParser.getEventType();
                String tag = xmlParser.getName();
                String content = "";
                // Placeholder group: a fresh one is started at each LibraryItemArray start tag and
                // appended at its end tag, so the ValueName and ValuePath in between fill that
                // group.
                ProjectGroup group = new ProjectGroup();
                while (evtType != XmlPullParser.END_DOCUMENT) {
                    switch (evtType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            tag = xmlParser.getName();
                            if (tag.equals("LibraryItemArray")) {
                                group = new ProjectGroup();
                            }
                            break;
                        case XmlPullParser.TEXT:
                            // content keeps the most recent text event, so each end tag reads the
                            // text of the element just closed.
                            content = xmlParser.getText();
                            break;
                        case XmlPullParser.END_TAG:
                            tag = xmlParser.getName();
                            if (tag.equals("UsedLibraryName"))
                                usedLibraryName = content;
                            if (tag.equals("IndexUsedLibrary")) {
                                // Taken from the file without a bounds check; getCurrentLibrary
                                // guards the range later.
                                usedIndex = NumberUtils.parseInt(content);
                            } else if (tag.equals("LibraryItemArray")) {
                                libraries.add(group);
                            } else if (tag.equals("ValueName")) {
                                group.name = content;
                            } else if (tag.equals("ValuePath")) {
                                group.description = content;
                                // Entries are read as soon as the path is seen; if the file is
                                // missing, items stays empty but the group is still added at its
                                // end tag.
                                readCodeFile(content, group.items);
                            }
                            break;
                    }
                    evtType = xmlParser.next();
                }
                is.close();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 必须调用，避免新增的文件不显示在列表里
        scanCodeFiles();
        // Reached on first run and whenever neither the config nor the Codes folder yields a
        // library; createDefaultLibrary also selects and saves the new library.
        if (libraries.size() == 0) {
            //首次进来或代码文件丢失时，创建默认的Library，防止代码列表为空
            createDefaultLibrary();
            result = false;
        }
        return result;
    }

    /**
     * Appends one ProjectItem per CRLF-separated line to list, with field 0 as value and field 1
     * as key; any further fields are ignored. Returns false for an empty path, a missing file or a
     * read error, and true once the file has been read, even if no line parsed.
     */
    public boolean readCodeFile(String filePath, ArrayList<ProjectItem> list) {
        filePath.trim();
        if (filePath.isEmpty())
            return false;
        File file = new File(filePath);
        if (!file.exists())
            return false;
        try {
            FileInputStream fin = new FileInputStream(filePath);

            byte[] buffer = new byte[1024];
            int r;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            boolean flag = true;
            // Stays 3 when the first chunk is shorter than two bytes or no marker matches; only
            // the first two bytes of the first chunk read are examined.
            int bom_type = 3;
            while ((r = fin.read(buffer)) != -1) {
                output.write(buffer, 0, r);
                if(flag && r>=2){
                    //检测BOM, utf8-0 ;  unicode-1  big-unicode-2  ansi-3
                    //utf8 Ef Bb bf;   unicode FF FE;    big-unicode FE FF;ansi格式 前面两个及后面没有规律
                    flag = false;
                    byte bt, bt1;
                    bt = buffer[0]; bt1 = buffer[1];
                    if((bt&0xff)==0xff && (bt1&0xff)==0xfe){
                        bom_type = 1;//unicode
                    }
                    else if((bt&0xff)==0xfe && (bt1&0xff)==0xff){
                        bom_type = 2;//big unicode
                    }
                    else if((bt&0xff)==0xef && (bt1&0xff)==0xbb){
                        bom_type = 0;//utf8
                    }
                    else
                        bom_type = 3;
                }
            }
            fin.close();
            output.close();
            String strBuffer="";
            switch(bom_type){
                case 0:
                    strBuffer = new String(output.toByteArray());
                    break;
                case 1:
                    strBuffer = new String(output.toByteArray(), "UNICODE");
                    break;
                case 2:
                    strBuffer = new String(output.toByteArray(), "UNICODE");
                    break;
                case 3:
                    try {
                        // A fresh CharsetDecoder reports malformed input instead of replacing it,
                        // so a file that is not valid UTF-8 falls through to the Cp1252 branch.
                        strBuffer = Charset.forName("UTF-8").newDecoder()
                                .decode(ByteBuffer.wrap(output.toByteArray())).toString();
                    } catch (CharacterCodingException ce) {
                        strBuffer = new String(output.toByteArray(), "Cp1252");
                    }
                    break;
            }

            // Example: default1,A1\r\ndefault2,A2\r\n splits into two lines, because split drops
            // trailing empty strings; a line with no comma throws at tokens[1].
            String[] lines = strBuffer.split("\r\n");
            try{
                for(String line:lines){
                    String[] tokens;
                    tokens = line.split(",");
                    ProjectItem item = new ProjectItem();
                    item.value = tokens[0];
                    item.key = tokens[1];
                    list.add(item);
                }
              return true;}
            catch (Exception e) {
                // 行格式不对时停止读取，已读的条目保留
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the whole list with one library. It is built from the cass.csv asset when the
     * default language is active, otherwise from two fixed entries, and stored at
     * configPath/<name>.fcl.
     */
    private void createDefaultLibrary(){
        libraries.clear();
        ProjectGroup g = new ProjectGroup();
        ProjectItem item;
        String filepath;
        if(AppHelper.isDefaultLanguage()){
            usedLibraryName = "cass";
            g.items = readAssetEntries();
        }
        else{
            usedLibraryName = "default";
            {   //  至少要有默认编码
                item = new ProjectItem();
                item.value = "default1";
                item.key = "A1";
                g.items.add(item);

                item = new ProjectItem();
                item.value = "default2";
                item.key = "A2";
                g.items.add(item);
            }
        }
        // Must be set before writeLibraryFile, which writes libraries.get(usedIndex); index 0 is
        // the group added below.
        usedIndex = 0;
        g.name = usedLibraryName;
        g.description = (ProjectManager.getInstance().getConfigPath() + "/" + usedLibraryName + ".fcl");
        libraries.add(g);
        // save runs before the code file exists, so the config already lists its path when the
        // file is written.
        save();
        filepath = g.description;
        writeLibraryFile(filepath);
    }

    /**
     * Deletes any file at filePath, then writes there the items of the selected library
     * (usedIndex) as UTF-8 lines value,key\r\n with no BOM, which readCodeFile decodes through its
     * UTF-8 branch. For example, value default1 and key A1 give default1,A1\r\n. Returns false on
     * IOException.
     */
    public boolean writeLibraryFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            ProjectGroup group = libraries.get(usedIndex);
            for (int i = 0; i < group.items.size(); i++) {
                ProjectItem item = group.items.get(i);
                String itemstr = Formats.format(Locale.ENGLISH, "%s,%s\r\n", item.value, item.key);
                fos.write(itemstr.getBytes("UTF-8"));
            }
            fos.close();

            AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads cass.csv from the active activity's assets, one entry per line with field 0 as value
     * and field 1 as key; on IOException it logs the error and returns the entries read so far.
     */
    public ArrayList<ProjectItem> readAssetEntries() {
        ArrayList<ProjectItem> result = new ArrayList<>();

        String assetFile = Formats.format("cass.csv");
        InputStreamReader inputReader = null;
        try {
            AssetManager assetMgr = AppHelper.getActiveGeoActivity().getResources().getAssets();
            inputReader = new InputStreamReader(assetMgr.open(assetFile));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            TokenList fields = new TokenList();
            while ((line = bufReader.readLine()) != null) {
                fields.split(line, ",");
                ProjectItem item = new ProjectItem();
                item.value = fields.getString(0);
                item.key = fields.getString(1);
                result.add(item);
            }
            inputReader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return result;
    }
}
