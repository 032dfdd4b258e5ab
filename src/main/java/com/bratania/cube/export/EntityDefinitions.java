/*
 * Reads an XML entity definition document into a list of symbol styles, one per ENTITY element,
 * plus the VERSION and TIP texts from the HEAD element. For each entity it sets the marker's name,
 * note and type, then reads only the style block for that type (point, line or plane), the two
 * labels, and the ATTRIBUTE elements under ATTRIBUTELIST. Each attribute becomes a LabelStyle
 * header, and its type picks which item class is built from the matching style element and added
 * to the symbol's children. Parsed symbols are appended to the public entities list, which only
 * clearEntities empties.
 */
package com.bratania.cube.export;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

import com.bratania.base.NumberUtils;

public class EntityDefinitions {
	/**
	 * Filled by parseDocument in document order; public, so callers read and may change it
	 * directly.
	 */
	public ArrayList<SymbolStyle> entities;
	/**
	 * Text of HEAD/VERSION; keeps its earlier value, null at first, when a parsed document has no
	 * such element.
	 */
	public String version;
	/**
	 * Text of HEAD/TIP; like version, it is left unchanged when the element is absent.
	 */
	public String tip;
	public EntityDefinitions(){
		entities = new ArrayList<SymbolStyle>();
		clearEntities();
	}
	public void clearEntities(){
		entities.clear();
	}
	
	/**
	 * Returns false only when the document can't be read, and then the list and header fields are
	 * untouched. Other failures, such as a non-numeric value reaching Integer.parseInt, throw out
	 * of the method and leave the entities added so far in the list. New entities are appended, so
	 * call clearEntities first to replace an earlier result.
	 */
	public boolean parseDocument(String xml){
		SAXReader parser = new SAXReader();
		Document doc;
		try{
			// SAXReader.read(String) treats its argument as a system identifier, a file path or
			// URL to load, not as XML text.
			doc = parser.read(xml);
		} catch (Exception e){
			return false;
		}
		
		// //HEAD matches a HEAD element at any depth; only the first match is used.
		Node head = doc.selectSingleNode("//HEAD");
		if(head != null){
			Node node = head.selectSingleNode("VERSION");
			if(node != null)
				version = node.getText();
			node = head.selectSingleNode("TIP");
			if(node != null)
				tip = node.getText();
		}

		// Matches ENTITY elements anywhere in the document, nested ones included, in document
		// order.
		List<Node> nodes = doc.selectNodes("//ENTITY");
		int count = 0;
		for(int i=0; i<nodes.size(); i++){
			Node node = nodes.get(i);
			// count always equals i + 1, so the break comes at i = 10000, before the 10001st node
			// is parsed.
			count++;
			if(count > 10000) break; // at most 10000 entities are read
			SymbolStyle symbol = new SymbolStyle();
			
			Node elem = node.selectSingleNode("ENTITY_NAME");
			if(elem != null)
				symbol.marker.setName(elem.getText());
			elem = node.selectSingleNode("ENTITY_NOTE");
			if(elem != null)
				symbol.marker.setNote(elem.getText());
			// The type has to be set before the branch below picks a style block; without
			// ENTITY_TYPE the marker keeps the type it started with.
			elem = node.selectSingleNode("ENTITY_TYPE");
			if(elem != null)
				symbol.marker.setType(Integer.parseInt(elem.getText().trim()));
			
			// Type 0 reads the point style into fill, 1 the line style into line, 2 the plane
			// style into text; any other type reads no style block.
			if(symbol.marker.getType() == 0){
				elem = node.selectSingleNode("ENTITY_STYLE_POINT");
				if(elem != null){
					Node style = elem.selectSingleNode("ENTITY_STYLE_POINT_FONTNAME");
					if(style != null)
						symbol.fill.setFontName(style.getText().trim());
					
					style = elem.selectSingleNode("ENTITY_STYLE_POINT_INDEX");
					if(style != null)
						symbol.fill.setIndex(Integer.parseInt(style.getText().trim()));
					style = elem.selectSingleNode("ENTITY_STYLE_POINT_SIZE");
					if(style != null)
						symbol.fill.setSize(Integer.parseInt(style.getText().trim()));
					style = elem.selectSingleNode("ENTITY_STYLE_POINT_COLOR");
					if(style != null)
						symbol.fill.setColor(Integer.parseInt(style.getText().trim()));
				}
			}else if(symbol.marker.getType() == 1){
				elem = node.selectSingleNode("ENTITY_STYLE_LINE");
				if(elem != null){
					Node style = elem.selectSingleNode("ENTITY_STYLE_LINE_STYLE");
					if(style != null)
						symbol.line.setStyle(Integer.parseInt(style.getText().trim()));
					
					style = elem.selectSingleNode("ENTITY_STYLE_LINE_COLOR");
					if(style != null)
						symbol.line.setColor(Integer.parseInt(style.getText().trim()));
					
					style = elem.selectSingleNode("ENTITY_STYLE_LINE_WIDTH");
					if(style != null)
						symbol.line.setWidth(Integer.parseInt(style.getText().trim()));
				}
			}else if(symbol.marker.getType() == 2){
				elem = node.selectSingleNode("ENTITY_STYLE_PLANE");
				if(elem != null){
					Node style = elem.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_STYLE");
					if(style != null)
						symbol.text.setOutlineStyle(Integer.parseInt(style.getText().trim()));
					
					style = elem.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_COLOR");
					if(style != null)
						symbol.text.setOutlineColor(Integer.parseInt(style.getText().trim()));
					style = elem.selectSingleNode("ENTITY_STYLE_PLANE_OUTLINE_WIDTH");
					if(style != null)
						symbol.text.setOutlineWidth(Integer.parseInt(style.getText().trim()));
					style = elem.selectSingleNode("ENTITY_STYLE_PLANE_FILL_STYLE");
					if(style != null)
						symbol.text.setFillStyle(Integer.parseInt(style.getText().trim()));
					style = elem.selectSingleNode("ENTITY_STYLE_PLANE_FILL_COLOR");
					if(style != null)
						symbol.text.setFillColor(Integer.parseInt(style.getText().trim()));
				}
			}
			
			// Both labels are read for every entity type.
			elem = node.selectSingleNode("ENTITY_LABEL1");
			if(elem != null)
				symbol.name = elem.getText();
			elem = node.selectSingleNode("ENTITY_LABEL2");
			if(elem != null)
				symbol.description = elem.getText();
			
			elem = node.selectSingleNode("ATTRIBUTELIST");
			if(elem != null){
				// list children
				List<Node> attributes = elem.selectNodes("ATTRIBUTE");
				
				for(int j=0; j<attributes.size(); j++){
					Node attr = attributes.get(j);
					// One header per ATTRIBUTE, shared by reference with the item built for it, or
					// dropped when no item is added.
					LabelStyle styleAttr = new LabelStyle();
					
					elem = attr.selectSingleNode("ATTRIBUTE_NAME");
					if(elem != null)
						styleAttr.setFont(elem.getText());
					// These attribute values are not trimmed, so whitespace around a number makes
					// Integer.parseInt throw.
					elem = attr.selectSingleNode("ATTRIBUTE_TYPE");
					if(elem != null)
						styleAttr.setSize(Integer.parseInt(elem.getText()));
					elem = attr.selectSingleNode("ATTRIBUTE_NOTE");
					if(elem != null)
						styleAttr.setText(elem.getText());
					elem = attr.selectSingleNode("ATTRIBUTE_ENTER_CREATE");
					if(elem != null)
						styleAttr.setColor(Integer.parseInt(elem.getText()));
					elem = attr.selectSingleNode("ATTRIBUTE_ENTER_UPDATE");
					if(elem != null)
						styleAttr.setAlignment(Integer.parseInt(elem.getText()));
					
					// Dispatches on the ATTRIBUTE_TYPE value stored through setSize; each of 0 to
					// 7 builds one item kind, and any other value adds no child.
					switch(styleAttr.getSize()){
					case 0:{
						// list children
						List<Node> menus = attr.selectNodes("ATTRIBUTE_STYLE_MENU");
						
						// Each ATTRIBUTE_STYLE_MENU element yields its own ListItem, so one
						// attribute can add several children, or none.
						for(int k=0; k<menus.size(); k++){
							Node menu = menus.get(k);
							ListItem styleMenu = new ListItem();
							styleMenu.header = styleAttr;
							
							List<Node> array = menu.selectNodes("MENU_ARRAY");
							
							// All MENU_ARRAY elements of one menu feed the same items list, in
							// order.
							for(int m=0; m<array.size(); m++){
								String item = array.get(m).getText();
								// n counts semicolons so the loop below takes exactly n segments;
								// text after the last ';' is dropped. For "A;;B;C", n is 3 and the
								// items are "A", "", "B", while "C" is lost.
								int n=0;
								for(int t=0; t<item.length(); t++)
									if(item.charAt(t) == ';')
										n++;
								
								for(int t=0; t<n; t++){
									// indexOf can't return -1 here, because n semicolons remained
									// when the loop began and each pass consumes one.
									int index = item.indexOf(';');
									String tmp = item.substring(0, index);
									item = item.substring(index+1);
									styleMenu.items.add(tmp);
								}
							}
							
							elem = menu.selectSingleNode("MENU_DEFAULT");
							if(elem != null)
								styleMenu.selected = elem.getText();
							elem = menu.selectSingleNode("MENU_USEDEFAULT");
							if(elem != null)
								styleMenu.multiSelect = Integer.parseInt(elem.getText()) > 0;
							elem = menu.selectSingleNode("MENU_ALLOWEDIT");
							if(elem != null)
								styleMenu.expanded = Integer.parseInt(elem.getText()) > 0;
							
							symbol.children.add(styleMenu);
						}
						
						break;}
					case 1:{
						// At most one numeric item per attribute, added only when
						// ATTRIBUTE_STYLE_NUMERIC exists.
						Node num = attr.selectSingleNode("ATTRIBUTE_STYLE_NUMERIC");
						if(num != null){
							SliderItem styleNum = new SliderItem();
							styleNum.header = styleAttr;
							
							elem = num.selectSingleNode("NUMERIC_DECIMALDIGITS");
							if(elem != null)
								styleNum.steps = Integer.parseInt(elem.getText());
							elem = num.selectSingleNode("NUMERIC_USEMIN");
							if(elem != null)
								styleNum.visible = Integer.parseInt(elem.getText()) > 0;
							elem = num.selectSingleNode("NUMERIC_MIN");
							if(elem != null)
								styleNum.value = NumberUtils.parseDouble(elem.getText());
							elem = num.selectSingleNode("NUMERIC_USEMAX");
							if(elem != null)
								styleNum.dirty = NumberUtils.parseInt(elem.getText()) > 0;
							elem = num.selectSingleNode("NUMERIC_MAX");
							if(elem != null)
								styleNum.step = NumberUtils.parseDouble(elem.getText());
							elem = num.selectSingleNode("NUMERIC_USEDEFAULT");
							if(elem != null)
								styleNum.required = NumberUtils.parseInt(elem.getText()) > 0;
							elem = num.selectSingleNode("NUMERIC_DEFAULT");
							if(elem != null)
								styleNum.min = NumberUtils.parseDouble(elem.getText());
							elem = num.selectSingleNode("NUMERIC_UNIT");
							if(elem != null)
								styleNum.hint = elem.getText();
							elem = num.selectSingleNode("NUMERIC_AUTOINCREASE");
							if(elem != null)
								styleNum.readOnly = Integer.parseInt(elem.getText()) > 0;
							elem = num.selectSingleNode("NUMERIC_AUTOINCREASE_SETP");
							if(elem != null)
								styleNum.max = Integer.parseInt(elem.getText());
							
							symbol.children.add(styleNum);
						}
						
						break;}
					case 2:{
						// Cases 2 to 7 build the item before looking for their style element but
						// add it only when that element exists; otherwise the attribute adds no
						// child.
						CountItem styleCount = new CountItem();
						styleCount.header = styleAttr;
						Node text = attr.selectSingleNode("ATTRIBUTE_STYLE_TEXT");
						if(text != null){
							elem = text.selectSingleNode("TEXT_LENGTH");
							if(elem != null)
								styleCount.count = Integer.parseInt(elem.getText());
							elem = text.selectSingleNode("TEXT_USEDEFAULT");
							if(elem != null)
								styleCount.checked = Integer.parseInt(elem.getText()) > 0;
							elem = text.selectSingleNode("TEXT_DEFAULT");
							if(elem != null)
								styleCount.tag = elem.getText();
							elem = text.selectSingleNode("TEXT_AUTOINCREASE");
							if(elem != null)
								styleCount.hidden = Integer.parseInt(elem.getText()) > 0;
							elem = text.selectSingleNode("TEXT_AUTOINCREASE_SETP");
							if(elem != null)
								styleCount.position = Integer.parseInt(elem.getText());
							
							symbol.children.add(styleCount);
						}
						
						break;}
					case 3:{
						ToggleItem styleDate = new ToggleItem();
						styleDate.header = styleAttr;
						Node date = attr.selectSingleNode("ATTRIBUTE_STYLE_DATE");
						if(date != null){
							elem = date.selectSingleNode("DATE_FORMAT");
							if(elem != null)
								styleDate.selectedIndex = Integer.parseInt(elem.getText());
							elem = date.selectSingleNode("DATE_AUTOGET_CREATE");
							if(elem != null)
								styleDate.enabled = Integer.parseInt(elem.getText()) > 0;
							elem = date.selectSingleNode("DATE_AUTOGET_UPDATE");
							if(elem != null)
								styleDate.editable = Integer.parseInt(elem.getText()) > 0;
							
							symbol.children.add(styleDate);
						}
						
						break;}
					case 4:{
						OptionItem styleTime = new OptionItem();
						styleTime.header = styleAttr;
						Node time = attr.selectSingleNode("ATTRIBUTE_STYLE_TIME");
						if(time != null){
							elem = time.selectSingleNode("TIME_FORMAT");
							if(elem != null)
								styleTime.index = Integer.parseInt(elem.getText());
							elem = time.selectSingleNode("TIME_AUTOGET_CREATE");
							if(elem != null)
								styleTime.enabled = Integer.parseInt(elem.getText()) > 0;
							elem = time.selectSingleNode("TIME_AUTOGET_UPDATE");
							if(elem != null)
								styleTime.selected = Integer.parseInt(elem.getText()) > 0;
							
							symbol.children.add(styleTime);
						}
						
						break;}
					case 5:{
						TextItem styleFile = new TextItem();
						styleFile.header = styleAttr;
						Node file = attr.selectSingleNode("ATTRIBUTE_STYLE_FILE");
						if(file != null){
							elem = file.selectSingleNode("FILE_FILENAME");
							if(elem != null)
								styleFile.text = elem.getText();
							
							symbol.children.add(styleFile);
						}

						break;}
					case 6:{
						LabelItem styleFixed = new LabelItem();
						styleFixed.header = styleAttr;
						Node fixed = attr.selectSingleNode("ATTRIBUTE_STYLE_SEPARATOR");
						if(fixed != null){
							elem = fixed.selectSingleNode("SEPARATOR_DEFAULT");
							if(elem != null)
								styleFixed.caption = elem.getText();
							elem = fixed.selectSingleNode("SEPARATOR_USEDEFAULT");
							if(elem != null)
								styleFixed.bold = Integer.parseInt(elem.getText()) > 0;
							
							symbol.children.add(styleFixed);
						}
						
						break;}
					case 7:{
						FormItem styleForm = new FormItem();
						styleForm.header = styleAttr;
						Node form = attr.selectSingleNode("ATTRIBUTE_STYLE_STEPRELATIONSHIPMENU");
						if(form != null){
							// list children
							List<Node> menus = form.selectNodes("STEPRELATIONSHIPMENU_MENU");
							
							for(int m=0; m<menus.size(); m++){
								// Each menu text holds label, group and order, each followed by a
								// comma: "Step,G1,3," gives label "Step", group "G1" and order 3.
								// Text after the third comma is ignored; with fewer than three
								// commas indexOf returns -1 and substring throws
								// StringIndexOutOfBoundsException.
								String item = menus.get(m).getText();
								
								CodeEntry entry = new CodeEntry();
								for(int t=0; t<3; t++) {
									int index = item.indexOf(',');
									String tmp = item.substring(0, index);
									item = item.substring(index+1);
									if (t == 0) {
										entry.setLabel(tmp);
									} else if (t == 1) {
										entry.setGroup(tmp);
									} else if (t == 2) {
										// The order text is not trimmed, so it must be bare
										// digits.
										entry.setOrder(Integer.parseInt(tmp));
									}
								}
								styleForm.codes.add(entry);
							}
							
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_ALLOWEDIT");
							if(elem != null)
								styleForm.allowEmpty = Integer.parseInt(elem.getText()) > 0;
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_TOTALSTEP");
							if(elem != null)
								styleForm.maxLength = Integer.parseInt(elem.getText());
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE1");
							if(elem != null)
								styleForm.placeholder = elem.getText();
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE2");
							if(elem != null)
								styleForm.format = elem.getText();
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE3");
							if(elem != null)
								styleForm.unit = elem.getText();
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE4");
							if(elem != null)
								styleForm.pattern = elem.getText();
							elem = form.selectSingleNode("STEPRELATIONSHIPMENU_STEPTITLE5");
							if(elem != null)
								styleForm.defaultValue = elem.getText();
							
							symbol.children.add(styleForm);
						}
						
						break;}
					}
				}
			}
			
			// Every entity read is added, even one with none of the expected child elements.
			entities.add(symbol);
		}
		
		// Also true when the document has no ENTITY element.
		return true;
	}
}
