/*
 * Holds a list of integer data-field codes and converts it to and from comma-separated text.
 * getDisplayCodes filters the stored codes for display, hiding 14 and 15 unless the project's
 * coordinate system type is SYSTEM_TYPE_NETWORD_ZHD. getUnselectedCodes lists the allCodes entries
 * missing from a selection, and subclasses provide getCodes.
 */
package com.bratania.survey.data;

import com.bratania.base.NumberUtils;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;

import java.util.ArrayList;

public abstract class CodeList {
	protected ArrayList<Integer> codes = new ArrayList<Integer>();
	
	protected int[] allCodes={0,1,2,3,4,5,6,7,8,9,10};
	
	public void setCodes(ArrayList<Integer> codes) {
		// Keeps the caller's list itself, so later changes made through either reference are
		// shared.
		this.codes = codes;
	}
	
	public ArrayList<Integer> getDisplayCodes() {
		ArrayList<Integer> displayCodes = new ArrayList<Integer>();
		for (int i = 0; i < this.codes.size(); i++) {
			// 仅在该网络坐标系统类型下显示网络差分值(14)与流数据延迟(15)，其余类型隐藏这2个内码
			if(ProjectManager.getInstance().getCoordinateSystemType() == SystemType.SYSTEM_TYPE_NETWORD_ZHD)
				displayCodes.add(this.codes.get(i));
			else if(14 != this.codes.get(i) && 15 != this.codes.get(i))
				displayCodes.add(this.codes.get(i));
		}
		return displayCodes;
	}
	
	public abstract ArrayList<Integer> getCodes();
	
	public ArrayList<Integer> getUnselectedCodes(ArrayList<Integer> selectedCodes) {
		ArrayList<Integer> unselectedCodes = new ArrayList<Integer>();
		boolean alreadySelected;
		for (int i = 0; i < allCodes.length; i++) {
			alreadySelected = false;
			for (int j = 0; j < selectedCodes.size(); j++) {
				// The Integer is unboxed, so this compares values.
				if (selectedCodes.get(j) == allCodes[i]) {
					alreadySelected = true;
					break;
				}
			}
			if (!alreadySelected && 
				    (14 != allCodes[i] && 15 != allCodes[i])
					)//NETWORK_DIFF_VALUE、NETWORK_DELAY：取消勾选时，不出现在内码列表中
				unselectedCodes.add(allCodes[i]);
		}
		return unselectedCodes;
	}

  /**
   * 在解析含有码的字符串时，将用"，"分隔开的码解析出来，并将其转换为数字存在本类中，以备后续调用
   * @param codeString 含码的字符串
   */
  public void parseCodes(String codeString){
    // Replaces the current codes; empty parts are skipped, so 1,,3 gives [1, 3].
    codes.clear();
    String subString[] = codeString.split(",");
    if (subString!=null)
    {
	  for(int i=0;i<subString.length;i++){
		  if(!subString[i].isEmpty()) {
			  codes.add(NumberUtils.parseInt(subString[i]));
		  }
		}
	}
  }


  /**
   * Inverse of parseCodes: [1, 3] gives 1,3 with no trailing comma.
   */
  public String toCsvString() {
    String str="";
    for (int i=0;i<codes.size();i++) {
      str+=String.valueOf(codes.get(i)); 
      if (i!=codes.size()-1) {
        str+=",";
      }
    }
    return str;
  }
  
}
