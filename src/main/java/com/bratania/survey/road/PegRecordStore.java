/*
 * Keeps peg records in one shared in-memory list and reads and writes that list as comma-separated
 * text, with one CRLF-terminated line of 17 fields per record. loadDefault and saveDefault point
 * both operations at a fixed file name under the project data directory. saveDefault deletes any
 * existing file first, because saveToFile refuses to overwrite. loadFromFile clears the list
 * before anything else, so a load that fails early leaves the store empty, and the list order is
 * the line order of the file.
 */
package com.bratania.survey.road;

import com.bratania.format.Formats;
import com.bratania.base.NumberUtils;
import com.bratania.base.AppHelper;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

//加桩记录
public class PegRecordStore {
    /**
     * Created on the first getInstance call and then reused, so every caller works on the same
     * records list.
     */
    private static PegRecordStore instance = null;

    public static PegRecordStore getInstance() {
        if (instance == null){
            instance = new PegRecordStore();
        }
        return instance;
    }

    /**
     * Records stay in insertion order, and that is the order in which saveToFile writes them.
     */
    private ArrayList<PegRecord> records = new ArrayList<PegRecord>();//桩记录

    public void add(PegRecord record) {
        records.add(record);
    }

    /**
     * The index must lie in 0..count()-1, or ArrayList throws IndexOutOfBoundsException instead of
     * returning anything.
     */
    public void replace(int index, PegRecord record) {
        records.set(index, record);
    }

    public int count() {
        return records.size();
    }

    public PegRecord get(int index) {
        return records.get(index);
    }

    /**
     * Always returns true; an index out of range throws rather than giving false.
     */
    public boolean removeAt(int index) {
        records.remove(index);
        return true;
    }

    public boolean clear() {
        records.clear();
        return true;
    }

    //加载默认加桩记录文件
    public void loadDefault() {
        // The file name is appended directly to getDataDir() with no separator added, so the data
        // directory string has to end with one.
        final String fName = ProjectManager.getInstance().getDataDir() + "BridgeHdmLibrary.XDM";
        loadFromFile(fName);
    }

    public void saveDefault() {
        final String fName = ProjectManager.getInstance().getDataDir() + "BridgeHdmLibrary.XDM";

        //描述此文件路径的文件
        File file = new File(fName);
        // The delete is needed because saveToFile writes nothing when the file exists. If the
        // delete fails, the save is silently skipped.
        if (file.exists()) {
        	file.delete();
        }
        
        saveToFile(fName);
    }

    public boolean saveToFile(String fileName) {
    	File file = new File(fileName);
        
    	// Refuses to overwrite: an existing file gives false and its contents stay as they were.
    	if (file.exists()) {
    		return false;
    	}

        try {
            FileOutputStream outStream = new FileOutputStream(fileName);

            // Each record becomes one line whose field order matches the indices read in
            // loadFromFile. Mileage is written as 1250.5000 and azimuth as 1.57079633, for
            // example. pegName, designation and note are written raw, so a comma or CRLF inside
            // them would shift or split fields when the file is read back.
            for (int index = 0; index < count(); ++index) {
                PegRecord record = records.get(index);
                
                byte[] bytes = Formats.format(Locale.CHINESE,
                		"%.4f,%.8f,%s,%.4f,%.4f,%.4f,%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.4f,%.8f,%s,%.2f,%d\r\n",
                    record.mileage,
                    record.azimuth,
                    record.pegName,
                    record.startCoord.getDx(),
                    record.startCoord.getDy(),
                    record.startCoord.getDh(),
                    record.designation,
                    record.pegCoord.getDx(),
                    record.pegCoord.getDy(),
                    record.pegCoord.getDh(),
                    record.endCoord.getDx(),
                    record.endCoord.getDy(),
                    record.endCoord.getDh(),
                    record.offset,
                    record.note,
                    record.height,
                    record.flags)
                    .getBytes();

                outStream.write(bytes);
            }
            outStream.close();
            AppHelper.setFileIndexed(file.getAbsolutePath(), false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Returns true even if an IOException was caught above, so true only means the file did
        // not already exist.
        return true;
    }

    //读取加桩文件信息，并进行存储
    public boolean loadFromFile(String fileName) {
        // Cleared first, so an empty name, a missing file or a read error all leave the store
        // empty.
        records.clear();
        
    	fileName.trim();
    	if (fileName.isEmpty()) {
    		return false;
    	}

    	final File file = new File(fileName);
        if (!file.exists()) {
            return false;
        }
        try {
            // The whole file is read into memory in 1024-byte chunks before any parsing.
            FileInputStream inStream = new FileInputStream(fileName);
            byte[] streamBuffer = new byte[1024];
            //创建一个数据输出流
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            //循环读取
            int len;
            //从指定输入流读取下一数据字节。如果因为已经到达流末尾而没有可用的字节，则返回值-1
            while ((len = inStream.read(streamBuffer)) != -1) {
            	//0到len
                outBuffer.write(streamBuffer, 0, len);
            }
            
            inStream.close();
            outBuffer.close();

            // Decoded with the platform default charset, the same one getBytes used when the file
            // was written.
            String input = new String(outBuffer.toByteArray());
            // Only CRLF separates records; a file with bare LF endings arrives as one long line.
            String[] lines = input.split("\r\n");

            for (int i = 0; i < lines.length; i++) {
                // String.split drops trailing empty strings, so a line whose flags field is empty
                // yields 16 fields and is skipped. Fields after the 17th are ignored.
                String[] fields = lines[i].split(",");
                
                // 每条记录需要 17 个字段
                if (null == fields || fields.length < 17) {
                    continue;
                }

                PegRecord record = new PegRecord();
                record.mileage = NumberUtils.parseDouble(fields[0]);//0
                record.azimuth = NumberUtils.parseDouble(fields[1]);//1
                record.pegName = fields[2];//2
                record.startCoord.setDx(NumberUtils.parseDouble(fields[3]));//3
                record.startCoord.setDy(NumberUtils.parseDouble(fields[4]));//4
                record.startCoord.setDh(NumberUtils.parseDouble(fields[5]));//5
                record.designation = fields[6];//6
                record.pegCoord.setDx(NumberUtils.parseDouble(fields[7]));//7
                record.pegCoord.setDy(NumberUtils.parseDouble(fields[8]));//8
                record.pegCoord.setDh(NumberUtils.parseDouble(fields[9]));//9
                record.endCoord.setDx(NumberUtils.parseDouble(fields[10]));//10
                record.endCoord.setDy(NumberUtils.parseDouble(fields[11]));//11
                record.endCoord.setDh(NumberUtils.parseDouble(fields[12]));//12
                record.offset = NumberUtils.parseDouble(fields[13]);//13
                record.note = fields[14];//14
                record.height = NumberUtils.parseDouble(fields[15]);//15
                record.flags = NumberUtils.parseInt(fields[16]);//16

                records.add(record);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Also returns true after a caught read error, with the list still empty.
        return true;
    }
}
