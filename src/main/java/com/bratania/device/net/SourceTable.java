/*
 * Holds a list of mount point names parsed from a source table, plus the text they came from, as a
 * shared singleton. Text arrives either in a comma-separated form starting with "@GNSS" or as
 * "SOURCETABLE"/"STR;" lines. It comes through load or the parse methods directly, and both paths
 * fill mountPoints via addMountPoint and set content. save writes content to SourceTable.dat in
 * the project config directory, and load reads that file back.
 */
package com.bratania.device.net;

import com.bratania.base.AppHelper;
import com.bratania.project.ProjectManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SourceTable 
{	
	private static SourceTable instance = null;
	/**
	 * Lazily creates one shared instance; the constructor is public, so other instances can still
	 * be made.
	 */
	public static SourceTable getInstance()
	{
		if (instance == null)
		{
			instance = new SourceTable();
		}
		
		return instance;
	}
	
	//节点列表
	private List<MountPoint> mountPoints;
	private String content; //原文
		
	public SourceTable() 
	{
		mountPoints = new ArrayList<MountPoint>();
		content = "";
	}
	
	/**
	 * 解析GNSS自定义格式的基准站列表
	 * @param content GNSS基准站列表
	 */
	public void parseGnssTable(String content)
	{
		// Cuts from the first '*' onward, e.g. "@GNSS,a,b,c,M1|M2*5A" becomes "@GNSS,a,b,c,M1|M2".
		int x = content.indexOf("*");
		if(x != -1)
		{
			content = content.substring(0, x); //删除*及校验码
		}
		clear();
		String[] lines = content.split(",");
		// Names are in the fifth field, split on '|', so the example yields M1 and M2; with fewer
		// than five fields the table and content both stay empty.
		if(lines.length > 4)
		{
			String[] items = lines[4].split("\\|"); //各基准站信息
			for(int n=0; n<items.length; n++)
			{
				MountPoint mp = new MountPoint();
				mp.name = items[n];
				addMountPoint(mp);
			}
			this.content = content;
		}
	}

	/**
	 * 解析文本
	 * @param content 原始文本
	 */
	public void parseText(String content)
	{
		//先统一行格式
		if(content.indexOf("\r\n") < 0) //无\r\n，统一为\r\n
		{
			// Runs only when no "\r\n" is present: e.g. "A\rB\n" becomes "A\nB\n" and then
			// "A\r\nB\r\n"; one collapse pass may leave blank lines, which the loop below skips.
			content = content.replaceAll("\r", "\n");
			content = content.replaceAll("\n\n", "\n");
			content = content.replaceAll("\n", "\r\n");
		}
		// Doesn't clear the table itself; a header line met by parseLine does.
		String[] lines = content.split("\r\n");
		for(int i=0; i<lines.length; i++)
		{
			if(lines[i] != null && lines[i].length() > 0)
			{
				parseLine(lines[i]);
			}
		}
	}
	
	public void parseLine(String line)
	{
		int x = line.indexOf("SOURCETABLE 200 OK");
		int y = line.indexOf("SOURCETABLE ICY 200 OK");
		// A header, including the ICY variant, restarts the table and is stored in the plain form.
		if(x != -1 || y != -1)
		{
			clear();
			line = "SOURCETABLE 200 OK";
		}
		else if((x = line.indexOf("STR;")) != -1)
		{
			MountPoint mp = new MountPoint();
			// The name is the second ';' field, e.g. "STR;MP1;Ident" gives MP1; a line with fewer
			// than three fields stays in content but adds no mount point.
			String[] items = line.split(";");
			if(items.length > 2)
			{
				mp.name = items[1]; //标识
				addMountPoint(mp);
			}
		}
		else if((x = line.indexOf("ENDSOURCETABLE")) != -1)
		{
			//结尾部分
		}
		// Every line, header and end marker included, is appended with "\r\n", so save writes
		// normalized line endings.
		this.content += line + "\r\n"; //原文要保留
	}
	
	public void clear()
	{
		content = "";
		mountPoints.clear();
	}
	
	public void addMountPoint(MountPoint mp)
	{
		mountPoints.add(mp);
	}
	
	public int size()
	{
		return mountPoints.size();
	}
	
	public String[] getNames()
	{
		// An empty table gives null, not an empty array.
		if(size() <= 0)
			return null;
		String[] names = new String[mountPoints.size()];
		for(int i=0; i<mountPoints.size(); i++)
		{
			names[i] = mountPoints.get(i).name;
		}
		//排序
		Arrays.sort(names, new Comparator()
		{
			public int compare(Object arg0, Object arg1)
			{
				return compareNames((String)arg0, (String)arg1);
			}
			public int compareNames(String a0, String a1)
			{
				return a0.compareToIgnoreCase(a1);
			}
		});
		return names;
	}
	
	public boolean load()
	{
		clear();
		// Same path as save; clearing first means a missing file leaves an empty table and returns
		// false.
		File file = new File(ProjectManager.getInstance().getConfigPath() + "SourceTable.dat");
		if(!file.exists()) return false;
		//读入文件内容
		try 
		{
			FileInputStream fin = new FileInputStream(file);
			int size = 0;
			byte[] tmp = new byte[1024];
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while((size = fin.read(tmp)) != -1)
			{
				buf.write(tmp, 0, size);
			}
			fin.close();
			buf.close();
			//解析
			String s = new String(buf.toByteArray());
			if(s.indexOf("@GNSS") == 0) //GNSS自定义格式
			{
				parseGnssTable(s);
			}
			else //默认文本行格式
			{
				parseText(s);
			}
			return true;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return true;
	}
	
	public boolean save()
	{
		// Replaces the file with content, which holds "\r\n"-ended lines after parseLine and the
		// text before '*' after parseGnssTable.
		File file = new File(ProjectManager.getInstance().getConfigPath() + "SourceTable.dat");
		if(file.exists())
		{
			file.delete();
		}
		try 
		{
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(content.getBytes());
			fout.close();
			
			//尝试索引
			AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return true;
	}
}
