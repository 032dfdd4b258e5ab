/*
 * Keeps the ordered list of map layer styles for shapefile and DXF files, opens each layer's file,
 * and saves the styles to an XML config file. One shared instance loads that config on first use,
 * and every add, edit, move or removal saves it again; edits, moves and removals also mark the
 * cached image dirty. draw() renders the visible layers, in list order, into an off-screen bitmap
 * only when that bitmap is dirty, then copies or stretches it onto the screen and outlines the
 * current hits in red. hitTest() rebuilds the list of visible, selectable layers and records each
 * hit by its position in that list, and the hit query methods and draw() read those positions
 * back. Loaded file objects are matched to their styles by path, ignoring case, not by position.
 */
package com.bratania.drawing;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import com.bratania.base.AppHelper;
import com.bratania.map.MapViewport;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.ProjectDataManager;

/**
 * 管理图层，包括SHP、DXF图层
 *
 */
public class LayerManager {

	/**
	 * Bundles what a layer needs in order to draw: the target canvas, its pixel size, its clip
	 * rectangle and the map viewport.
	 */
	public static class DrawContext
	{
		public Canvas canvas;
		public int width;
		public int height;
		public MapViewport viewport;
		public Rect clipBounds;
		
		/**
		 * Copies the width, height and clip bounds from the canvas once, so later changes to the
		 * canvas are not seen; viewport is left untouched and must be set separately, as
		 * renderCache does.
		 */
		public void setCanvas(Canvas canvas)
		{
			this.canvas = canvas;
			this.width = canvas.getWidth();
			this.height = canvas.getHeight();
			this.clipBounds = canvas.getClipBounds();
		}
	}
	
	/**
	 * Shared by all instances; draw clears it on every call and renderCache sets it only when it
	 * really rebuilds the bitmap, so after draw returns it tells whether this frame redrew the
	 * layers.
	 */
	public static boolean bitmapRebuilt;		// 刷新cachedBitmap
	/**
	 * Map coordinates of the clip rectangle at the last live render; with useCache on, they are
	 * projected back to the screen to place the older bitmap. Null until the first live render.
	 */
	double[] lastViewport = null;
	
	/**
	 * When true, draw renders nothing new and only re-projects the last cached bitmap through the
	 * current viewport.
	 */
	public static boolean useCache = false; 	// 使用视图缓存
	/**
	 * Static lock that makes bitmap rebuilds run one at a time.
	 */
	private static Object renderLock = new Object();

	/**
	 * Rebuilt by buildSelectedLayers from the layers that are both visible and selectable; null
	 * until the first build. hitResults and hitEntities store positions in this list, not in
	 * layers.
	 */
	private List<SelectedLayer> selectedLayers = null;
	/**
	 * Style entries in draw order; index 0 is painted first, so later entries appear on top.
	 */
	private List<DrawStyle> layers = null;
	

	/**
	 * One entry per hit entity from the last hitTest, grouped in selectedLayers order.
	 */
	private List<NodeSpan> hitResults = null;
	/**
	 * Keyed by the same selectedLayers index as NodeSpan.layerIndex. The value lists the entity ids hit
	 * in that layer.
	 */
	private Map<Integer, List<Integer> > hitEntities = null;
	
	/**
	 * Opened files, matched to a layers entry by path (ignoring case) rather than by position, so
	 * reordering layers leaves these lists as they are.
	 */
	private List<DxfDocument> dxfLayers = null;
	private List<ShapeLayer> shpLayers = null;
	
	/**
	 * Set by layer edits, moves and removals; the next live draw rebuilds cachedBitmap and clears
	 * the flag.
	 */
	private boolean dirty = false;
	/**
	 * Canvas-sized image of all visible layers, replaced whole on each rebuild.
	 */
	private Bitmap cachedBitmap = null;
	

	static LayerManager instance = null;

	/**
	 * The lint suppression covers the HashMap<Integer, ...> created for hitEntities. The lists are
	 * built before readConfig runs because readConfig adds each stored layer through addLayer.
	 */
	@SuppressLint("UseSparseArrays") 
	public static LayerManager getInstance() {
		if (instance == null) {
			instance = new LayerManager();
			instance.layers = new ArrayList<DrawStyle>();
			instance.dxfLayers = new ArrayList<DxfDocument>();
			instance.shpLayers = new ArrayList<ShapeLayer>();
			instance.hitResults = new ArrayList<NodeSpan>();
			instance.hitEntities = new HashMap<Integer, List<Integer> >();
			instance.readConfig(ProjectManager.getInstance().getConfigPath(), "LayerConfig.cfg");
		}
		return instance;
	}
	
	/**
	 * Rewrites LayerConfig.cfg in the project's config directory from the current layers list.
	 */
	public void saveConfig() {
		writeConfig(ProjectManager.getInstance().getConfigPath(), "LayerConfig.cfg");
	}

	/**
	 * 图层个数
	 * @return
	 */
	public int getLayerCount()
	{
		return layers.size();
	}
	
	/**
	 * 新增图层，如果已经存在同名图层，则返回false。
	 * @param layer
	 * @return
	 */
	public boolean addLayer(DrawStyle layer)
	{
		// Duplicates are found by path, ignoring case, so "A.shp" and "a.shp" count as the same
		// layer.
		for (int i = 0; i < this.layers.size(); i++) {
			DrawStyle ly = this.layers.get(i);
			if (ly.path.compareToIgnoreCase(layer.path) == 0) 
				return false;
		}
		switch (layer.layerType) {
		case ldtSHP:
			ShapeLayer shp = new ShapeLayer();
			if (shp.open(layer.path)) {
				// The geometry type read from the shapefile overrides the one in the style, so a
				// stored config cannot disagree with the file.
				if (layer.entityType != shp.getGeometryType()) {
					layer.entityType = shp.getGeometryType();
				}
				shpLayers.add(shp);
				layers.add(layer);
				saveConfig();
				return true;
			}
			break;
		case ldtDXF:
			DxfDocument dxf = new DxfDocument();
			if (dxf.open(ProjectDataManager.getInstance().getCube(), layer.path)) {
				// DXF layers carry no single entity kind, so entityType is forced to deltInvalid.
				layer.entityType = EntityKind.EntityKindCode.deltInvalid;
				dxfLayers.add(dxf);
				layers.add(layer);
				saveConfig();
				return true;
			}
			break;
		default:
			break;
		}
		// Reached for an unknown layerType or a file that fails to open. Nothing is added and the
		// config is not saved.
		return false;
	}

	/**
	 * 更新图层属性
	 * @param no
	 * @param layer 图层属性
	 * @return
	 */
	public boolean updateLayer(int no, DrawStyle layer) {
		// Only styling may change: the replacement must keep the same path (ignoring case), layer
		// type and entity type, otherwise nothing is stored and false is returned.
		if (no < 0 || no >= this.layers.size()) {
			return false;
		}
		DrawStyle ly = this.layers.get(no);
		if (ly.path.compareToIgnoreCase(layer.path) != 0 || ly.layerType != layer.layerType
				|| ly.entityType != layer.entityType) {
			return false;
		}
		// The caller's object is stored in place of the old one; its fields are not copied.
		this.layers.set(no, layer);
		markDirty();
		saveConfig();
		return true;
	}

	/**
	 * 获取图层样式
	 * @param no 图层号
	 * @return 图层样式
	 */
	public DrawStyle getLayer(int no) {
		if (no < 0 || no >= this.layers.size()) 
			return null;
		return this.layers.get(no);
	}
	
	/**
	 * 图层上移
	 * @param no
	 * @return
	 */
	public boolean moveLayerUp(int no) {
		// With fewer than two layers there is nothing to swap.
		if (no < 0 || no >= this.layers.size() || this.layers.size() <= 1) {
			return false;
		}
		DrawStyle ly = this.layers.get(no);
		// Moving the first layer up wraps around to the end: with 3 layers, no = 0 gives ino = 2,
		// so layers 0 and 2 swap.
		int ino = no -1;
		if (ino < 0) ino = this.layers.size()-1;
		this.layers.set(no, this.layers.get(ino));
		this.layers.set(ino, ly);
		markDirty();
		saveConfig();
		return true;
	}
	
	/**
	 * 图层下移
	 * @param no
	 * @return
	 */
	public boolean moveLayerDown(int no) {
		// With fewer than two layers there is nothing to swap.
		if (no < 0 || no >= this.layers.size() || this.layers.size() <= 1) {
			return false;
		}
		DrawStyle ly = this.layers.get(no);
		// Mirror of moveLayerUp: with 3 layers, no = 2 gives ino = 0, so the last and first layers
		// swap.
		int ino = no +1;
		if (ino >= this.layers.size()) ino = 0;
		this.layers.set(no, this.layers.get(ino));
		this.layers.set(ino, ly);
		markDirty();
		saveConfig();
		return true;
	}
	
	/**
	 * 删除图层，先在shpLayers或dxfLayers队列里查找，找到后从内存中关闭并移除，然后从layers列表中移除。
	 * @param no 图层号
	 * @return 是否删除成功
	 */
	public boolean removeLayer(int no) {
		// 先判断no正确性
		if (no < 0 || no >= this.layers.size()) {
			return false;
		}
		// no合法情况下，先关闭并删除实际加载的图形内容，然后从队列中移除。
		DrawStyle ls = layers.get(no);
		// If no loaded file matches the path, the style entry is still removed below; only an
		// unknown layer type stops the removal.
		switch (ls.layerType) {
		case ldtSHP:
			int i;
			for (i = 0; i < shpLayers.size(); i++) {
				ShapeLayer shl = shpLayers.get(i);
				if (ls.path.compareToIgnoreCase(shl.getPath()) == 0) {
					// A ShapeLayer is closed and a DxfDocument is cleared before it is dropped
					// from its list.
					shl.close();
					shpLayers.remove(i);
					break;
				}
			}
			break;
		case ldtDXF:
			for (i = 0; i < dxfLayers.size(); i++) {
				DxfDocument doc = dxfLayers.get(i);
				if (ls.path.compareToIgnoreCase(doc.getFilePath()) == 0) {
					doc.clear();
					dxfLayers.remove(i);
					break;
				}
			}
			break;
		default:
			return false;
		}
		// 从layers队列中移除该图层。
		layers.remove(no);
		markDirty();
		saveConfig();
		return true;
	}
	
	/**
	 * Matches on path, ignoring case; returns -1 when no layer has that path.
	 */
	public int indexOfLayer(DrawStyle layer) {
		for (int i = 0; i < this.layers.size(); i++) {
			if (this.layers.get(i).path.compareToIgnoreCase(layer.path) == 0) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Results are passed back through one-element arrays at index 0; only visible layers with a
	 * loaded file are asked for their range.
	 */
	public boolean computeBounds(double[] minx, double[] miny, double[] maxx, double []maxy)
	{
		double a1[] = new double[1];
		double a2[] = new double[1];
		double a3[] = new double[1];
		double a4[] = new double[1];
		
		maxx[0] = 1e15;
		minx[0] = 1e15;
		maxy[0] = -1e15;
		miny[0] = -1e15;
		boolean ret = false;
		boolean success = false;
		for (int i = 0; i < this.layers.size(); i++) {
			DrawStyle ls = this.layers.get(i);
			if (ls.visible) {
				switch (ls.layerType) {
				case ldtSHP:
					for (int j = 0; j < this.shpLayers.size(); j++) {
						ShapeLayer shp = this.shpLayers.get(j);
						if (ls.path.compareToIgnoreCase(shp.getPath()) == 0) {
							success = shp.getBounds(a1, a2, a3, a4);
							break;
						}
					}
					break;
				case ldtDXF:
					for (int j = 0; j < this.dxfLayers.size(); j++) {
						DxfDocument dxf = this.dxfLayers.get(j);
						if (ls.path.compareToIgnoreCase(dxf.getFilePath()) == 0) {
							success = dxf.getRange(a1, a2, a3, a4);
							break;
						}
					}
					break;
				default:
					break;
				}
				// ret becomes true once any visible layer has reported a range, so false means no
				// layer reported one.
				if (success) {
					minx[0] = a1[0] < minx[0] ? a1[0] : minx[0];
					miny[0] = a2[0] > miny[0] ? a2[0] : miny[0];
					maxx[0] = a3[0] < maxx[0] ? a3[0] : maxx[0];
					maxy[0] = a4[0] > maxy[0] ? a4[0] : maxy[0];
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public void markDirty()
	{
		dirty = true;
	}

	/**
	 * 显示图层
	 * @param dc
	 */
	@SuppressLint("DrawAllocation")
	public void draw(DrawContext dc)
	{
		
		// Cleared first so that only a rebuild during this call leaves it set.
		bitmapRebuilt = false;

		MapViewport vp = MapViewport.getInstance();
		// Live path: rebuild the cache if dirty, remember where this view lies in map coordinates,
		// then copy the bitmap at 1:1 scale.
		if (useCache == false) {
			renderCache(dc);
			lastViewport = vp.rectToCoords(dc.clipBounds);
			if (cachedBitmap != null) {
				dc.canvas.drawBitmap(cachedBitmap, 0, 0, new Paint());
			}
		} else {
			if (cachedBitmap != null) {
				// Cached path: the saved map rectangle is projected through the current viewport,
				// and the bitmap region under the clip bounds is scaled into that screen
				// rectangle.
				Rect rect = vp.coordsToRect(this.lastViewport);
				dc.canvas.drawBitmap(cachedBitmap, dc.clipBounds, rect, new Paint());
			}
		}

		// Hit results refer to selectedLayers by index. Calling buildSelectedLayers after hitTest
		// changes what ns.layerIndex points to.
		if (this.selectedLayers != null && this.selectedLayers.size() > 0) {
			// With no hits there is nothing to outline.
			if (hitResults.size() <= 0) {
				return;
			}
			// Hit outline: red, dash entry 0, width 2; strokeScale drops from 2 to 1 on canvases
			// narrower than 600 pixels, so outlines are thinner on small screens.
			PolylineSymbol pls = new PolylineSymbol();
			pls.dashed = new int[1];
			pls.dashed[0] = 0;
			pls.colors = new int[1];
			pls.colors[0] = Color.RED;
			pls.widths = new int[1];
			pls.widths[0] = 2;
			pls.strokeScale = 2;
			if (dc.canvas.getWidth() < 600) {
				pls.strokeScale = 1;
			}
			EntityKind geometry = null;
			for (int i = 0; i < hitResults.size(); i++) {
				NodeSpan ns = hitResults.get(i);
				// ns.layerIndex indexes selectedLayers, not layers. Only shapefile hits are
				// outlined; DXF hits are recorded by hitTest but draw nothing here.
				switch (this.selectedLayers.get(ns.layerIndex).layerType) {
				case ldtSHP:

					ShapeLayer cs = findShpLayer(this.selectedLayers.get(ns.layerIndex).path);
					if (cs != null) {
						geometry = cs.getGeometry();
					}

					if (geometry != null) {
						// elementIndex holds the id that the geometry's hit test reported; the
						// feature's points are converted to screen coordinates through the
						// viewport.
						Feature fe = geometry.getFeature(ns.elementIndex);
						if (fe != null) {
							pls.draw(dc, vp.toScreenArray(fe.toPointArray()));
						}
					}
					break;
				case ldtDXF:
					break;
				default:
					break;
				}
			}
		} else {
			return;
		}
	}
	
	private void renderCache(DrawContext dc) {
		// A second caller waits here until the first rebuild finishes, and then sees dirty already
		// cleared.
		synchronized (renderLock) {
			if (dirty) {
				// The old bitmap is recycled before the new one is made, releasing its pixel
				// memory.
				if (cachedBitmap != null) {
					cachedBitmap.recycle();
					cachedBitmap = null;
				}
				bitmapRebuilt = true;
				// ARGB_8888 keeps an alpha channel, so pixels that no layer paints stay
				// transparent.
				cachedBitmap = Bitmap.createBitmap(dc.canvas.getWidth(), dc.canvas.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(cachedBitmap);
				DrawContext context = new DrawContext();
				context.setCanvas(canvas);
				context.viewport = dc.viewport;
				// Visible layers are drawn in list order, later ones over earlier ones; a
				// shapefile gets its style, while a DXF document draws with its own.
				for (int i = 0; i < this.layers.size(); i++) {
					DrawStyle ls = this.layers.get(i);
					if (ls.visible) {
						switch (ls.layerType) {
						case ldtSHP:
							ShapeLayer shp = findShpLayer(ls.path);
							if (shp != null) {
								shp.draw(context, ls);
							}
							break;
						case ldtDXF:
							DxfDocument dxf = findDxfLayer(ls.path);
							if (dxf != null) {
								dxf.draw(context);
							}
							break;
						default:
							break;
						}
					}
				}
				// Cleared only after every layer has been drawn, inside the lock.
				dirty = false;
			}
		}
	}
	
	
	private void readConfig(String path, String fileName) {
		File configFile = new File(path, fileName);
		// File.length() is 0 both for an empty file and for one that does not exist, so either
		// case loads nothing and leaves the list empty.
		if (configFile.length() == 0) return;
	
		DrawStyle ls = new DrawStyle();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明以防外部实体注入，解析器不支持该特性时忽略
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 不支持该特性的解析器不处理外部实体
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (Exception e) {
			return;
		}
		Document docu;
		try {
			// The file is known to be non-empty here, so createNewFile only returns false and
			// leaves the file as it is.
			configFile.createNewFile();
			docu = builder.parse(configFile);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		Element eleDocument = docu.getDocumentElement();
		NodeList nodeList = eleDocument.getElementsByTagName("LayerConfigItem");
		
		// Starts from an empty list; each item then goes through addLayer, so an entry whose file
		// is missing, fails to open or repeats an earlier path is dropped and is gone from the
		// rewritten file.
		layers.clear();

		// getElementsByTagName matches descendants at any depth, and each child tag is read only
		// when it occurs exactly once, otherwise the DrawStyle default stays. Text that is not an
		// integer in a numeric tag makes Integer.valueOf throw NumberFormatException, which is not
		// caught here.
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element eleLayer =(Element)nodeList.item(i);
			ls = new DrawStyle();
			
			// LayerConfigItem/DataType
			NodeList dataTypeList = eleLayer.getElementsByTagName("DataType");
			if (dataTypeList.getLength() == 1) {
				Node dataTypeNode = dataTypeList.item(0);
				Text dataTypeText = (Text)dataTypeNode.getFirstChild();
				String strDataType = dataTypeText.getNodeValue();
				// Codes other than 1 and 2 give ldtInvalid, which addLayer rejects.
				ls.layerType = SelectedLayer.LayerType.fromCode(Integer.valueOf(strDataType));
			}
			
			// LayerConfigItem/LayerPathFileName
			NodeList pathFileNameList = eleLayer.getElementsByTagName("LayerPathFileName");
			if (pathFileNameList.getLength() == 1) {
				Node pathFileNameElNode = pathFileNameList.item(0);
				Text pathFileNameText = (Text)pathFileNameElNode.getFirstChild();
				if (pathFileNameText != null) {
					String strPathFileName = pathFileNameText.getNodeValue();
					ls.path = strPathFileName;
				}
			}
			
			// LayerConfigItem/LayerName
			NodeList layerNameList = eleLayer.getElementsByTagName("LayerName");
			if (layerNameList.getLength() == 1) {
			Node layerNameElNode = layerNameList.item(0);
			Text layerNameText = (Text)layerNameElNode.getFirstChild();
			if (layerNameText != null) {
				String strLayerName = layerNameText.getNodeValue();
				ls.name = strLayerName;
			}
			}
			
			// LayerConfigItem/EntityType
			NodeList entityTypeList = eleLayer.getElementsByTagName("EntityType");
			if (entityTypeList.getLength() == 1) {
			Node entityTypeElNode = entityTypeList.item(0);
			Text entityTypeText = (Text)entityTypeElNode.getFirstChild();
			String strEntityType = entityTypeText.getNodeValue();
			ls.entityType = EntityKind.EntityKindCode.fromValue(Integer.valueOf(strEntityType));
			}
			
			// LayerConfigItem/Display
			NodeList displayList = eleLayer.getElementsByTagName("Display");
			if (displayList.getLength() == 1) {
			Node displayElNode = displayList.item(0);
			Text displayText = (Text)displayElNode.getFirstChild();
			String strDisplay = displayText.getNodeValue();
			// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
			// false.
			ls.visible = Boolean.valueOf(strDisplay);
			}
			
			// LayerConfigItem/BorderColor
			NodeList borderColorList = eleLayer.getElementsByTagName("BorderColor");
			if (borderColorList.getLength() == 1) {
			Node borderColorNode = borderColorList.item(0);
			Text boderColorText = (Text)borderColorNode.getFirstChild();
			String strBorderColor = boderColorText.getNodeValue();
			// Colours are stored as signed decimal ints, as Integer.toString writes them; for
			// example Color.RED is stored as -65536.
			ls.lineColor = Integer.valueOf(strBorderColor);
			}
			
			// LayerConfigItem/FillColor
			NodeList fillColorList = eleLayer.getElementsByTagName("FillColor");
			if (fillColorList.getLength() == 1) {
			Node fillColorElNode = fillColorList.item(0);
			Text fillColorText = (Text)fillColorElNode.getFirstChild();
			String strFillColor = fillColorText.getNodeValue();
			ls.planeColor = Integer.valueOf(strFillColor);
			}
			
			// LayerConfigItem/DisplayLabel
			NodeList displayLabelList = eleLayer.getElementsByTagName("DisplayLabel");
			if (displayLabelList.getLength() == 1) {
			Node displayLabelElNode = displayLabelList.item(0);
			Text displayLabelText = (Text)displayLabelElNode.getFirstChild();
			String strDisplayLabel = displayLabelText.getNodeValue();
			ls.showLabel = Boolean.valueOf(strDisplayLabel);
			}
			
			// LayerConfigItem/LabelIndex
			NodeList labelIndexList = eleLayer.getElementsByTagName("LabelIndex");
			if (labelIndexList.getLength() == 1) {
			Node labelIndexNode = labelIndexList.item(0);
			Text labelIndexText = (Text)labelIndexNode.getFirstChild();
			String strLabelIndex = labelIndexText.getNodeValue();
			ls.labelIndex = Integer.valueOf(strLabelIndex);
			}
			
			// LayerConfigItem/LabelColor
			NodeList labelColorList = eleLayer.getElementsByTagName("LabelColor");
			if (labelColorList.getLength() == 1) {
			Node labelColorElNode = labelColorList.item(0);
			Text labelColorText = (Text)labelColorElNode.getFirstChild();
			String strLabelColor = labelColorText.getNodeValue();
			ls.textColor = Integer.valueOf(strLabelColor);
			}
			
			// LayerConfigItem/LayerSelect
			NodeList layerSelectList = eleLayer.getElementsByTagName("LayerSelect");
			if (layerSelectList.getLength() == 1) {
			Node layerSelectElNode = layerSelectList.item(0);
			Text layerSelectText = (Text)layerSelectElNode.getFirstChild();
			String strLayerSelect = layerSelectText.getNodeValue();
			ls.selectable = Boolean.valueOf(strLayerSelect);
			}
			
			// addLayer saves on success, so the config is rewritten after each added item and
			// holds only the items loaded so far until the loop ends.
			addLayer(ls);
		}
	}
	
	private void writeConfig(String path, String fileName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (Exception e) {
			return;
		}
		// The tag names built here are exactly the ones readConfig looks up, so a renamed tag must
		// be renamed in both places.
		Document docu = builder.newDocument();
		
		// 创建节点
		Element eleDocument = docu.createElement("LayerConfigManage");
		docu.appendChild(eleDocument);
		
		// 创建Edition节点
		Element eleEdition = docu.createElement("Edition");
		eleDocument.appendChild(eleEdition);
		// 创建Edition/Var节点
		Element eleVar = docu.createElement("Var");
		eleEdition.appendChild(eleVar);
		// 创建Edition/Var/text()节点
		Text textVar = docu.createTextNode("1.1.0.1");
		// readConfig does not read this Edition/Var text back.
		eleVar.appendChild(textVar);
		
		// 遍历layers
		for (int i = 0; i < layers.size(); i++) {
			// Items are written in list order, which is how draw order survives a restart.
			DrawStyle ls = layers.get(i);
			
			// 创建节点
			Element eleLayer = docu.createElement("LayerConfigItem");
			eleDocument.appendChild(eleLayer);
			
			// 创建data element
			Element eleDataType = docu.createElement("DataType");
			eleLayer.appendChild(eleDataType);
			Text textDataType = docu.createTextNode(Integer.toString(ls.layerType.getCode()));
			eleDataType.appendChild(textDataType);
			
			// 创建pathfilename element
			Element elePathFileName = docu.createElement("LayerPathFileName");
			eleLayer.appendChild(elePathFileName);
			Text textPathFileName = docu.createTextNode(ls.path);
			elePathFileName.appendChild(textPathFileName);
			
			// 创建layername element
			Element eleLayerName = docu.createElement("LayerName");
			eleLayer.appendChild(eleLayerName);
			Text textLayerName = docu.createTextNode(ls.name);
			eleLayerName.appendChild(textLayerName);
			
			// 创建entitytype element
			Element eleEntityType = docu.createElement("EntityType");
			eleLayer.appendChild(eleEntityType);
			Text textEntityType = docu.createTextNode(Integer.toString(ls.entityType.getValue()));
			eleEntityType.appendChild(textEntityType);
			
			// 创建Display element
			Element eleDisplay = docu.createElement("Display");
			eleLayer.appendChild(eleDisplay);
			Text textDisplay = docu.createTextNode(Boolean.toString(ls.visible));
			eleDisplay.appendChild(textDisplay);
			
			// 创建bordercolor element
			Element eleBorderColor = docu.createElement("BorderColor");
			eleLayer.appendChild(eleBorderColor);
			Text textBorderColor = docu.createTextNode(Integer.toString(ls.lineColor));
			eleBorderColor.appendChild(textBorderColor);
			
			// 创建fillcolor element
			Element eleFillColor = docu.createElement("FillColor");
			eleLayer.appendChild(eleFillColor);
			Text textFillColor = docu.createTextNode(Integer.toString(ls.planeColor));
			eleFillColor.appendChild(textFillColor);
			
			// 创建displaylabel element
			Element eleDisplayLabel = docu.createElement("DisplayLabel");
			eleLayer.appendChild(eleDisplayLabel);
			Text textDisplayLabel = docu.createTextNode(Boolean.toString(ls.showLabel));
			eleDisplayLabel.appendChild(textDisplayLabel);
			
			// 创建labelindex element
			Element eleLabelIndex = docu.createElement("LabelIndex");
			eleLayer.appendChild(eleLabelIndex);
			Text textLabelIndex = docu.createTextNode(Integer.toString(ls.labelIndex));
			eleLabelIndex.appendChild(textLabelIndex);
			
			// 创建LabelColor element
			Element eleLabelColor = docu.createElement("LabelColor");
			eleLayer.appendChild(eleLabelColor);
			Text textLabelColor = docu.createTextNode(Integer.toString(ls.textColor));
			eleLabelColor.appendChild(textLabelColor);
			
			// 创建LayerSelect element
			Element eleLayerSelect = docu.createElement("LayerSelect");
			eleLayer.appendChild(eleLayerSelect);
			Text textLayerSelect = docu.createTextNode(Boolean.toString(ls.selectable));
			eleLayerSelect.appendChild(textLayerSelect);
	
		}
		
		Transformer t;
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			t = tf.newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// The file path is joined with "/". On any transformer or file error the stack trace
			// is printed and the method returns without reporting it to the caller.
			t.transform(new DOMSource(docu), new StreamResult(new FileOutputStream(path + "/" + fileName)));
			AppHelper.setFileIndexed(path + "/" + fileName, false);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (TransformerException e) {
			e.printStackTrace();
			return;
		}
		
	}
	
	public int getHitCount()
	{
		return hitResults.size();
	}
	
	public NodeSpan getHitResult(int no)
	{
		// Returns null for an index out of range.
		if (no < 0 || no >= hitResults.size()) {
			return null;
		}
		return hitResults.get(no);
	}
	
	public void clearHitResults()
	{
		this.hitResults.clear();
	}

	
	/**
	 * 命中测试
	 * @param screen_pt1
	 * @param screen_pt2
	 * @return
	 */
	public boolean hitTest(PointF screen_pt1, PointF screen_pt2) {

		// Discards previous results and rebuilds selectedLayers from layers that are both visible
		// and selectable.
		hitResults.clear();		
		hitEntities.clear();
		selectedLayers = buildSelectedLayers();
		EntityKind geometry = null;
		// i is the position in selectedLayers; it becomes NodeSpan.layerIndex and the hitEntities
		// key.
		for (int i = 0; i < selectedLayers.size(); i++) {
			SelectedLayer layer = selectedLayers.get(i);
			// A shapefile layer tests its geometry with hitTest, and a DXF layer tests its feature
			// set with hitTestDelta; both take the two screen points and report ids through
			// getHitCount and getHitId.
			if (layer.layerType == SelectedLayer.LayerType.ldtSHP) {
				ShapeLayer cs = findShpLayer(layer.path);
				if (cs != null) {
					geometry = cs.getGeometry();
				}
				if ((geometry != null) && (geometry.hitTest(screen_pt1,
						screen_pt2))) {
					List<Integer> ar = new ArrayList<Integer>();
					for (int j = 0; j < geometry.getHitCount(); j++) {
						NodeSpan ns = new NodeSpan();
						ns.layerType = SelectedLayer.LayerType.ldtSHP;
						ns.layerIndex = i;
						ns.elementIndex = geometry.getHitId(j);
						hitResults.add(ns);
						ar.add(geometry.getHitId(j));
					}
					// A layer gets a hitEntities entry only when its test reports a hit, so the
					// keys are a subset of the selectedLayers positions.
					hitEntities.put(i, ar);
				}
			} else if (layer.layerType == SelectedLayer.LayerType.ldtDXF) {
				DxfDocument doc = findDxfLayer(layer.path);
				if (doc != null) {
					geometry = doc.getFeatures();
				}
				if ((geometry != null) && (geometry.hitTestDelta(screen_pt1,
						screen_pt2))) {
					List<Integer> ar = new ArrayList<Integer>();
					for (int j = 0; j < geometry.getHitCount(); j++) {
						NodeSpan ns = new NodeSpan();
						ns.layerType = SelectedLayer.LayerType.ldtDXF;
						ns.layerIndex = i;
						ns.elementIndex = geometry.getHitId(j);
						hitResults.add(ns);
						ar.add(geometry.getHitId(j));
					}
					hitEntities.put(i, ar);
				}
			}
		}
		// Returns true when any layer reported at least one hit.
		if (hitResults.size() < 1)
			return false;
		return true;
	}

	/**
	 * Matches on path, ignoring case; returns null when that file is not loaded.
	 */
	public ShapeLayer findShpLayer(String path) {
		for (int i = 0; i < this.shpLayers.size(); i++) {
			ShapeLayer shp = this.shpLayers.get(i);
			if (path.compareToIgnoreCase(shp.getPath()) == 0) {
				return shp;
			}
		}
		return null;
	}

	public DxfDocument findDxfLayer(String path) {
		for (int i = 0; i < this.dxfLayers.size(); i++) {
			DxfDocument dxf = this.dxfLayers.get(i);
			if (path.compareToIgnoreCase(dxf.getFilePath()) == 0) {
				return dxf;
			}
		}
		return null;
	}
	
	/**
	 * Also stores the new list in selectedLayers, which changes what the layer indexes kept from
	 * an earlier hitTest refer to.
	 */
	public List<SelectedLayer> buildSelectedLayers() {
		selectedLayers = new ArrayList<SelectedLayer>();
		for (int i = 0; i < this.layers.size(); i++) {
			DrawStyle layer = this.layers.get(i);
			if (layer.visible && layer.selectable) {
				SelectedLayer sl = new SelectedLayer();
				sl.layerType = layer.layerType;
				sl.path = layer.path;
				selectedLayers.add(sl);
			}
		}
		return selectedLayers;
	}

	public List<DrawStyle> getLayers() {
		return layers;
	}
	
	/**
	 * The index is the same one held in NodeSpan.layerIndex.
	 */
	public SelectedLayer getSelectedLayer(int no)
	{
		// Needs an earlier hitTest or buildSelectedLayers call and an index within that list.
		return selectedLayers.get(no);
	}
	
	/**
	 * The index is into selectedLayers. Returns the matching layer's name, or "" when no layer
	 * has that path.
	 */
	public String getLayerName(int no)
	{
		// Looks up the selectedLayers entry's path in layers, so it has the same precondition as
		// getSelectedLayer.
		for (int i = 0; i < this.layers.size(); i++) {
			DrawStyle ls = this.layers.get(i);
			if (ls.path.compareToIgnoreCase(selectedLayers.get(no).path) == 0) {
				return ls.name;
			}
		}
		return "";
	}
	
	public String [] getHitLayerNames()
	{
		// Names follow hitEntities key order, and a HashMap does not promise that this matches
		// layer order; getHitLayerId walks the same key set, so names[n] belongs to
		// getHitLayerId(n) as long as hitEntities is unchanged.
		Set<Integer> result = hitEntities.keySet();
		String [] layerNames = new String[result.size()];
		Iterator<Integer> iter = result.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int layerNo = iter.next();
			layerNames[i++] = getLayerName(layerNo);
		}
		return layerNames;
	}
	
	public int getHitLayerId(int no)
	{
		int i = 0;
		// Returns -1 when no is negative or not less than the number of layers with hits.
		for (Integer key : hitEntities.keySet()) {
			if (i == no) {
				return key;
			}
			i++;
		}
		return -1;
	}
	
	public String [] getHitEntityNames(int layerId)
	{
		List<Integer> ints = hitEntities.get(layerId);
		// A layer without hits gives a one-element array holding null rather than an empty array.
		if (ints == null) {
			String[] ret = new String[1];
			return ret;
		}
		// Each entry is the decimal text of an entity id, for example id 42 becomes "42".
		String[] layerIds = new String[ints.size()];

		Iterator<Integer> iter = ints.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int layerId1 = iter.next();
			layerIds[i++] = Integer.toString(layerId1);
		}
		return layerIds;
	}
	
	public int[]getHitEntityIds(int layerId)
	{
		// layerId must be a key of hitEntities, such as one returned by getHitLayerId; otherwise
		// ints is null and ints.size() throws NullPointerException.
		List<Integer> ints = hitEntities.get(layerId);
		int[] layerIds = new int[ints.size()];

		Iterator<Integer> iter = ints.iterator();
		int i = 0;
		while (iter.hasNext()) {
			int layerId1 = iter.next();
			layerIds[i++] = layerId1;
		}
		return layerIds;
	}

}
