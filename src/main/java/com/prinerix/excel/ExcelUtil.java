/*
 * Maps lists of objects to spreadsheet rows and back, using each class's public fields and their
 * ExcelField settings. Writing builds a streaming workbook, either from a template stream or with
 * a bold header row, and then writeWorkbook fills one row per object. Columns are matched by
 * header text when data starts at row 1, and by field position otherwise. Reading picks the .xls
 * or .xlsx workbook reader from the file extension, and readWorkbook turns each row into a new
 * instance, optionally limited to one page whose total count it records. Both directions share the
 * replaceRule code-to-label mapping, cached per field for a single call, and the remaining helpers
 * resolve merged-region values.
 */
package com.prinerix.excel;

import com.prinerix.dao.model.Page;
import com.prinerix.utils.BeanUtil;
import com.prinerix.utils.DateUtil;
import com.prinerix.utils.LogUtil;
import com.prinerix.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.springframework.web.multipart.MultipartFile;

/**
 * 类上的 @ExcelField 作为未注解字段的默认配置
 */
@ExcelField
public class ExcelUtil {
	private static Logger logger = LogUtil.log(ExcelUtil.class);
	public static final String OFFICE_EXCEL_XLS = ".xls";
	public static final String OFFICE_EXCEL_XLSX = ".xlsx";
	/**
	 * Key inside a replaceRule whose label is used when a read cell matches no listed code. For
	 * example, with "1|Male;default|Other" a cell 3 reads as Other.
	 */
	public static final String DEFAULT_KEY = "default";

	/**
	 * Opens the template as XLSX, wraps it for streaming output and writes rows from the given
	 * sheet and row; with startRowIdx 1 the template's row 0 supplies the headers. The stream is
	 * always closed here, and any failure is logged and yields null instead of an exception.
	 */
	public static <T> Workbook writeToTemplate(InputStream templateIs, int startSheetIdx, int startRowIdx,
			List<T> dataList) {
		Workbook wb = null;
		try {
			// SXSSF keeps only a window of rows in memory while writing, which keeps memory use
			// bounded on large lists.
			wb = new SXSSFWorkbook(new XSSFWorkbook(templateIs));
			return writeWorkbook(wb, startSheetIdx, startRowIdx, dataList);
		} catch (Exception e) {
			logger.error("writeToTemplate error!", e);
		} finally {
			if (templateIs != null) {
				try {
					templateIs.close();
				} catch (IOException e) {
					logger.error("writeToTemplate close templateIs error!", e);
				}
			}
		}
		return null;
	}

	public static <T> Workbook writeToNew(List<T> dataList) {
		Workbook wb = null;
		try {
			wb = new SXSSFWorkbook(new XSSFWorkbook());
			// A null or empty list still returns a workbook, but one with no sheet at all.
			if (dataList == null || dataList.isEmpty()) {
				logger.warn("empty dataList!");
				return wb;
			}
			Sheet sheet = wb.createSheet();
			Row row = sheet.createRow(0);

			// Header columns come from the first element's class, so every element is expected to
			// share that field layout; column order follows getFields, whose order the JDK does
			// not specify.
			Field[] fields = dataList.get(0).getClass().getFields();
			int createIdx = 0;
			Font font = wb.createFont();
			font.setBold(true);

			CellStyle headStyle = wb.createCellStyle();
			headStyle.setFont(font);

			// createIdx advances only for fields that are not ignored, so header labels fill
			// consecutive columns.
			for (Field field : fields) {
				Cell cell = row.createCell(createIdx);
				cell.setCellStyle(headStyle);
				ExcelField excelField = field.getAnnotation(ExcelField.class);
				if (excelField != null && excelField.ignore()) {
					continue;
				}
				// The label is the annotation name when one is given, else the field name;
				// writeWorkbook later finds the column by the same rule.
				if (excelField == null || StringUtil.isEmpty(excelField.name())) {
					cell.setCellValue(field.getName());
				} else {
					cell.setCellValue(excelField.name());
				}
				if (excelField != null && excelField.width() > 0) {
					// POI column width is in 1/256ths of a character, so a width of 20 becomes
					// 5120.
					sheet.setColumnWidth(createIdx, excelField.width() * 256);
				}
				createIdx++;
			}
			// Row 0 now holds the header, so data starts at row 1, and that makes writeWorkbook
			// match columns by header text.
			return writeWorkbook(wb, 0, 1, dataList);
		} catch (Exception e) {
			logger.error("writeToNew error!", e);
		}
		return null;
	}

	private static <T> Workbook writeWorkbook(Workbook wb, int startSheetIdx, int startRowIdx, List<T> dataList) {
		Sheet sheet = wb.getSheetAt(startSheetIdx);
		Map<String, Integer> headMap = new HashMap<String, Integer>();
		Map<String, Map<String, String>> replaceCache = new HashMap<String, Map<String, String>>();
		// Headers are looked up only when data begins at row 1; each header text maps to its
		// column index, e.g. {"Name":0,"Age":1}.
		if (startRowIdx == 1) {
			Row firstRow = sheet.getRow(0);
			// A streaming sheet holds only the rows written through it, so a template's header is
			// read from the template sheet beneath it.
			if (firstRow == null && wb instanceof SXSSFWorkbook) {
				firstRow = ((SXSSFWorkbook) wb).getXSSFWorkbook().getSheetAt(startSheetIdx).getRow(0);
			}
			for (int i = 0; i < firstRow.getLastCellNum(); i++) {
				headMap.put(firstRow.getCell(i).getStringCellValue(), i);
			}
		}
		// Both styles are created once per call and shared by every cell written, with one more
		// style per numeric format, so the style count stays constant however many rows there are;
		// textStyle, with wrapped text, is applied to text cells.
		CellStyle textStyle = wb.createCellStyle();
		textStyle.setWrapText(true);
		CellStyle numberType = wb.createCellStyle();
		Map<String, CellStyle> numberTypes = new HashMap<String, CellStyle>();
		// Each object becomes one new row, and the post-increment puts the next object directly
		// below.
		for (T data : dataList) {
			Row row = sheet.createRow(startRowIdx++);
			Field[] fields = data.getClass().getFields();
			int createIdx = 0;
			for (Field field : fields) {
				ExcelField excelField = field.getAnnotation(ExcelField.class);
				// Unannotated fields fall back to the class-level ExcelField on ExcelUtil, which
				// supplies the format, cellType, trimType and height read below.
				if (excelField == null) {
					excelField = ExcelUtil.class.getAnnotation(ExcelField.class);
				}
				if (excelField != null && excelField.ignore()) {
					continue;
				}
				// Column lookup tries the annotation name first, then the field name, and
				// otherwise the running position; with no header map, every field uses its
				// position.
				Integer cellIndex = headMap.get(field.getName());
				if (excelField != null && !StringUtil.isEmpty(excelField.name())) {
					cellIndex = headMap.get(excelField.name());
				}
				if (cellIndex == null) {
					cellIndex = createIdx;
				}
				createIdx++;
				Cell cell = row.createCell(cellIndex);
				Object val = BeanUtil.getFieldValue(field, data);
				// A null value leaves the created cell blank.
				if (val == null) {
					continue;
				}
				// Dates are written as formatted text, defaulting to yyyy-MM-dd, not as numeric
				// date cells.
				if (val instanceof java.util.Date) {
					if (StringUtil.isEmpty(excelField.format())) {
						cell.setCellValue(DateUtil.format((java.util.Date) val, "yyyy-MM-dd"));
					} else {
						cell.setCellValue(DateUtil.format((java.util.Date) val, excelField.format()));
					}
				} else {
					cell.setCellType(excelField.cellType());
					logger.debug("excelField.name:{} excelField:cellType:{},excelField.format:{}", excelField.name(),
							excelField.cellType(), excelField.format());
					if (excelField.cellType().equals(CellType.NUMERIC)) {
						logger.debug("numeric val:{}", val);
						// A Float goes through its string form before becoming a double, so 0.1f
						// is written as 0.1 and not as the widened 0.10000000149011612.
						if (val instanceof Float) {
							Float value = (Float) val;
							CellStyle style = numberType;
							if (!StringUtil.isEmpty(excelField.format())) {
								// format must name a built-in Excel format such as "0.00"; each
								// format has its own style, shared by the Float and Double cells
								// that name it.
								style = numberStyle(wb, numberTypes, excelField.format());
							}
							cell.setCellValue(StringUtil.toDouble(StringUtil.toString(value)));
							cell.setCellStyle(style);
						} else if (val instanceof Double) {
							Double value = (Double) val;
							CellStyle style = numberType;
							if (!StringUtil.isEmpty(excelField.format())) {
								style = numberStyle(wb, numberTypes, excelField.format());
							}
							cell.setCellValue(value);
							cell.setCellStyle(style);
						} else if (val instanceof Integer) {
							cell.setCellValue((Integer) val);
						} else if (val instanceof Long) {
							cell.setCellValue((Long) val);
						} else if (val instanceof Short) {
							cell.setCellValue((Short) val);
						} else if (val instanceof Byte) {
							cell.setCellValue((Byte) val);
						} else {
							logger.error("unknown numeric type:{}", val.getClass().getName());
						}
					} else {
						// Non-numeric values are written as their toString text after the
						// configured trim.
						String cellStr = val.toString();
						if (excelField.trimType().equals(TrimType.SPACE)) {
							cellStr = StringUtil.trim(cellStr);
						}
						if (excelField.trimType().equals(TrimType.CRLF)) {
							cellStr = StringUtil.trimCRLF(cellStr);
						}
						if (excelField.trimType().equals(TrimType.TAB)) {
							cellStr = StringUtil.trimTab(cellStr);
						}
						if (excelField.trimType().equals(TrimType.ALL)) {
							cellStr = StringUtil.trimAll(cellStr);
						}
						// Writing applies the rule in reverse, turning a label back into its code:
						// with "1|Male;2|Female", the value Male is written as 1.
						if (!StringUtil.isEmpty(excelField.replaceRule()) && excelField.replaceRule().contains("|")) {
							cellStr = findReplaceValReverse(replaceCache, excelField.replaceRule(), field.getName(),
									cellStr);
						}
						cell.setCellValue(cellStr);
						cell.setCellStyle(textStyle);
					}
				}

				// Height is set once per field, so for each row the last non-null field with a
				// positive height decides the row height.
				if (excelField.height() > 0) {
					row.setHeightInPoints(excelField.height());
				}
			}
		}
		return wb;
	}

	/**
	 * The style of a built-in numeric format, created on first use within one write.
	 */
	private static CellStyle numberStyle(Workbook wb, Map<String, CellStyle> numberTypes, String format) {
		CellStyle style = numberTypes.get(format);
		if (style == null) {
			style = wb.createCellStyle();
			style.setDataFormat(HSSFDataFormat.getBuiltinFormat(format));
			numberTypes.put(format, style);
		}
		return style;
	}

	/**
	 * Reads one page of an uploaded file into pageReceive's list. An empty upload or an unknown
	 * extension leaves the list untouched.
	 */
	public static <T> void readExcel(MultipartFile file, int sheetIdx, Class<T> clazz, int startRowIdx,
			Page<T> pageReceive) {
		if (file.isEmpty()) {
			return;
		}
		// The .xls test runs first; a name ending in .xlsx does not end in .xls, so the two
		// branches never overlap.
		String fileName = file.getOriginalFilename().toLowerCase();
		InputStream fis = null;
		Workbook wb = null;
		try {
			fis = file.getInputStream();
			if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLS)) {
				wb = new HSSFWorkbook(fis);
			} else if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLSX)) {
				wb = new XSSFWorkbook(fis);
			} else {
				logger.error("not excel file can't read.");
				return;
			}
			// readWorkbook closes the workbook itself, so this method closes only the input
			// stream.
			pageReceive.setList(readWorkbook(wb, sheetIdx, clazz, startRowIdx, pageReceive));
		} catch (Exception e) {
			logger.error("readExcel error! file:" + fileName, e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("readXlsx close fis error!", e);
				}
			}
		}
	}

	/**
	 * Same reading path without paging: it reads every row from startRowIdx up to the first empty
	 * row. It returns null on an empty upload, an unknown extension or an error.
	 */
	public static <T> List<T> readExcel(MultipartFile file, int sheetIdx, Class<T> clazz, int startRowIdx) {
		if (file.isEmpty()) {
			return null;
		}
		String fileName = file.getOriginalFilename().toLowerCase();
		InputStream fis = null;
		Workbook wb = null;
		try {
			fis = file.getInputStream();
			if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLS)) {
				wb = new HSSFWorkbook(fis);
			} else if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLSX)) {
				wb = new XSSFWorkbook(fis);
			} else {
				logger.error("not excel file can't read.");
				return null;
			}
			return readWorkbook(wb, sheetIdx, clazz, startRowIdx, null);
		} catch (Exception e) {
			logger.error("readExcel error! file:" + fileName, e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("readXlsx close fis error!", e);
				}
			}
		}
	}

	/**
	 * Returns null when the path does not exist, has an unknown extension, or fails to open.
	 */
	public static <T> List<T> readExcel(String fileName, int sheetIdx, Class<T> clazz, int startRowIdx) {
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		Workbook wb = null;
		try {
			fis = new FileInputStream(file);
			if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLS)) {
				wb = new HSSFWorkbook(fis);
			} else if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLSX)) {
				wb = new XSSFWorkbook(fis);
			} else {
				logger.error("not excel file can't read.");
				return null;
			}
			return readWorkbook(wb, sheetIdx, clazz, startRowIdx, null);
		} catch (Exception e) {
			logger.error("readExcel error! file:" + fileName, e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("readExcel close fis error!", e);
				}
			}
		}
	}

	/**
	 * Returns the filled pageReceive, or null for a missing path, an unknown extension or an open
	 * failure.
	 */
	public static <T> Page<T> readExcel(String fileName, int sheetIdx, Class<T> clazz, int startRowIdx,
			Page<T> pageReceive) {
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		Workbook wb = null;
		try {
			fis = new FileInputStream(file);
			if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLS)) {
				wb = new HSSFWorkbook(fis);
			} else if (fileName.toLowerCase().endsWith(OFFICE_EXCEL_XLSX)) {
				wb = new XSSFWorkbook(fis);
			} else {
				logger.error("not excel file can't read.");
				return null;
			}
			pageReceive.setList(readWorkbook(wb, sheetIdx, clazz, startRowIdx, pageReceive));
			return pageReceive;
		} catch (Exception e) {
			logger.error("readExcel error! file:" + fileName, e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("readExcel close fis error!", e);
				}
			}
		}
	}

	private static <T> List<T> readWorkbook(Workbook wb, int sheetIndex, Class<T> clazz, int startRowIdx,
			Page<T> page) {
		List<T> list = new ArrayList<T>();
		Map<String, Map<String, String>> replaceCache = new HashMap<String, Map<String, String>>();
		try {
			Sheet sheet = wb.getSheetAt(sheetIndex);
			logger.info("read sheetIdx:{},row number:{}", sheetIndex, sheet.getLastRowNum());
			Map<String, Integer> cellMap = new HashMap<String, Integer>();
			// Header text maps to its column only when data starts at row 1; row 0 is then assumed
			// to be a header whose cells are all strings.
			if (startRowIdx == 1) {
				Row firstRow = sheet.getRow(0);
				for (int i = 0; i < firstRow.getLastCellNum(); i++) {
					cellMap.put(firstRow.getCell(i).getStringCellValue(), i);
				}
			}
			int lastRowNum = sheet.getLastRowNum();
			int currentRowIdx = startRowIdx;
			int lastIdx = lastRowNum;

			// totalCount counts the rows from startRowIdx to lastRowNum. The window starts at
			// startRowIdx plus getBeginIndex and holds pageSize rows, capped at lastRowNum. For
			// example, with startRowIdx 1, beginIndex 20 and pageSize 10 on page 3, rows 21 to 30
			// are read.
			if (page != null) {
				page.setTotalCount(lastRowNum - startRowIdx + 1);
				currentRowIdx += page.getBeginIndex();
				lastIdx = currentRowIdx + page.getPageSize() - 1;
				if (lastIdx > lastRowNum) {
					lastIdx = lastRowNum;
				}
				if (currentRowIdx > lastRowNum) {
					// A window that starts past the last row returns null, not an empty list.
					return null;
				}
			}
			// Reading stops at the first row whose cells are all empty, so rows after a blank row
			// are never reached.
			while (currentRowIdx <= lastIdx) {
				T data = clazz.newInstance();
				Row row = sheet.getRow(currentRowIdx++);
				List<String> cells = readRowAsList(row, 0);
				if (isEmptyRow(cells)) {
					break;
				}
				Field[] fields = data.getClass().getFields();
				int fieldIdx = 0;
				for (Field field : fields) {
					// The annotation name is the preferred lookup key, else the field name; keys
					// beyond the row's last cell are skipped.
					String fieldName = null;
					ExcelField excelField = field.getAnnotation(ExcelField.class);
					if (excelField != null && excelField.ignore()) {
						continue;
					}
					if (excelField != null) {
						fieldName = excelField.name();
					}
					if (StringUtil.isEmpty(fieldName)) {
						fieldName = field.getName();
					}
					// A name without a header column of its own is mapped to its position among
					// the fields that are not ignored, as writeWorkbook places them.
					cellMap.putIfAbsent(fieldName, fieldIdx++);
					Integer cellIndex = cellMap.get(fieldName);
					if (cellIndex == null || cellIndex >= cells.size()) {
						continue;
					}
					String cellStr = cells.get(cellIndex);
					// Reading applies the rule forward: with "1|Male;2|Female", a cell 1 becomes
					// Male.
					if (excelField != null && !StringUtil.isEmpty(excelField.replaceRule())
							&& excelField.replaceRule().contains("|")) {
						cellStr = findReplaceVal(replaceCache, excelField.replaceRule(), fieldName, cellStr);
					}
					// Empty cells leave the field at whatever value the new instance gave it;
					// non-empty text is handed to BeanUtil.setFieldValue.
					if (!StringUtil.isEmpty(cellStr)) {
						BeanUtil.setFieldValue(data, field, cellStr);
					}
				}
				list.add(data);
			}
		} catch (Exception e) {
			// Errors are logged, and the rows read so far are still returned.
			logger.error("readWorkbook error!", e);
		} finally {
			// The workbook is closed here, so callers must not use it after this method returns.
			if (wb != null) {
				try {
					wb.close();
				} catch (IOException e) {
					logger.error("readWorkbook close workBook error!", e);
				}
			}
		}
		return list;
	}

	/**
	 * Parses the rule once per field name and call into code-to-label pairs, split on ';' and then
	 * '|', e.g. "1|Male;2|Female;default|Other". A matching code returns its label; failing that,
	 * the default label if one is present; failing both, the cell text unchanged. An entry without
	 * '|' maps to null, so it falls through the same way.
	 */
	private static String findReplaceVal(Map<String, Map<String, String>> replaceCache, String replaceRule,
			String fieldName, String cellStr) {
		if (!replaceCache.containsKey(fieldName)) {
			Map<String, String> replaceStr = new HashMap<String, String>();
			String[] rules = replaceRule.split(";");
			for (String r : rules) {
				String[] valpair = r.split("\\|");
				if (valpair.length > 1) {
					replaceStr.put(valpair[0], valpair[1]);
				} else {
					replaceStr.put(valpair[0], null);
				}
			}
			replaceCache.put(fieldName, replaceStr);
		}
		String val = replaceCache.get(fieldName).get(cellStr);
		if (val == null && replaceCache.get(fieldName).containsKey(DEFAULT_KEY)) {
			val = replaceCache.get(fieldName).get(DEFAULT_KEY);
		}
		return val == null ? cellStr : val;
	}

	/**
	 * Builds label-to-code pairs from the same rule and skips entries without '|'; "default|Other"
	 * therefore writes Other back as default. Unmatched text passes through unchanged.
	 */
	private static String findReplaceValReverse(Map<String, Map<String, String>> replaceCache, String replaceRule,
			String fieldName, String cellStr) {
		if (!replaceCache.containsKey(fieldName)) {
			Map<String, String> replaceStr = new HashMap<String, String>();
			String[] rules = replaceRule.split(";");
			for (String r : rules) {
				String[] valpair = r.split("\\|");
				if (valpair.length > 1) {
					replaceStr.put(valpair[1], valpair[0]);
				}
			}
			replaceCache.put(fieldName, replaceStr);
		}
		String val = replaceCache.get(fieldName).get(cellStr);
		return val == null ? cellStr : val;
	}

	/**
	 * A row with no cells also counts as empty.
	 */
	private static boolean isEmptyRow(List<String> cells) {
		for (String str : cells) {
			if (!StringUtil.isEmpty(str)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * getLastCellNum is one past the last cell index, so the loop covers the whole row, and gaps
	 * become empty strings through getCellValue; row must be non-null.
	 */
	public static List<String> readRowAsList(Row row, int startCellIdx) {
		List<String> list = new ArrayList<String>();
		for (int i = startCellIdx; i < row.getLastCellNum(); i++) {
			Cell cell = row.getCell(i);
			list.add(getCellValue(cell));
		}
		return list;
	}

	/**
	 * Numbers come out in Java double form, so 12 reads as "12.0" and a date cell reads as its
	 * serial number. Formula cells give the formula text, not its result, and a missing cell gives
	 * an empty string.
	 */
	public static String getCellValue(Cell cell) {
		String strCell = "";
		if (cell == null) {
			return strCell;
		}
		if (cell.getCellType() == Cell.CELL_TYPE_STRING) {
			strCell = cell.getStringCellValue();
		} else if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {
			strCell = String.valueOf(cell.getBooleanCellValue());
		} else if (cell.getCellType() == Cell.CELL_TYPE_FORMULA) {
			strCell = cell.getCellFormula();
		} else if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC) {
			strCell = String.valueOf(cell.getNumericCellValue());
		} else {
			strCell = cell.toString();
		}
		return strCell;
	}

	/**
	 * 获取 sheet 中所有的合并单元格区域
	 * 
	 * @param sheet
	 * @return
	 */
	public static List<CellRangeAddress> getCombineCell(Sheet sheet) {
		List<CellRangeAddress> list = new ArrayList<CellRangeAddress>();
		// 获得一个 sheet 中合并单元格的数量
		int sheetmergerCount = sheet.getNumMergedRegions();
		// 遍历所有的合并单元格
		for (int i = 0; i < sheetmergerCount; i++) {
			// 获得合并单元格加入list中
			CellRangeAddress ca = sheet.getMergedRegion(i);
			list.add(ca);
		}
		return list;

	}

	/**
	 * 若指定的单元格位于合并单元格中，返回该合并单元格的值
	 * 
	 * @param cellAddresses
	 *            合并单元格区域列表
	 * @param cell
	 *            要判断的单元格
	 * @param sheet
	 * @return
	 */
	public static String isCombineCell(List<CellRangeAddress> cellAddresses, Cell cell, Sheet sheet) {
		int firstC = 0;
		int lastC = 0;
		int firstR = 0;
		int lastR = 0;
		String cellValue = null;
		// The result is the top-left value of the first region that contains the cell. It is null
		// when the list is empty, and becomes an empty string once a region whose rows exclude the
		// cell is passed before a match.
		for (CellRangeAddress ca : cellAddresses) {
			// 获得合并单元格的起始行, 结束行, 起始列, 结束列
			firstC = ca.getFirstColumn();
			lastC = ca.getLastColumn();
			firstR = ca.getFirstRow();
			lastR = ca.getLastRow();
			// 若上面的单元格是我们要找的单元格，则返回它的值
			if (cell.getRowIndex() >= firstR && cell.getRowIndex() <= lastR) {
				if (cell.getColumnIndex() >= firstC && cell.getColumnIndex() <= lastC) {
					// The region's top-left cell holds the merged value, and getCellValue turns a
					// missing cell into an empty string.
					Row fRow = sheet.getRow(firstR);
					Cell fCell = fRow.getCell(firstC);
					cellValue = getCellValue(fCell);
					break;
				}
			} else {
				cellValue = "";
			}
		}
		return cellValue;
	}

	/**
	 * 获取指定的合并单元格的值
	 * 
	 * @Title: getMergedRegionValue
	 * @param sheet
	 * @param row
	 *            行下标（从0开始）
	 * @param column
	 *            列下标（从0开始）
	 * @return
	 */
	public static String getMergedRegionValue(Sheet sheet, int row, int column) {
		// 获得一个 sheet 中合并单元格的数量
		int sheetmergerCount = sheet.getNumMergedRegions();

		// 遍历所有的合并单元格
		for (int i = 0; i < sheetmergerCount; i++) {
			// 获得合并单元格保存进ca
			CellRangeAddress ca = sheet.getMergedRegion(i);
			// 获得合并单元格的起始行, 结束行, 起始列, 结束列
			int firstC = ca.getFirstColumn();
			int lastC = ca.getLastColumn();
			int firstR = ca.getFirstRow();
			int lastR = ca.getLastRow();

			// 若指定单元格位于该合并区域中，则返回合并区域左上角单元格的值
			if (row >= firstR && row <= lastR) {
				if (column >= firstC && column <= lastC) {
					Row fRow = sheet.getRow(firstR);
					Cell fCell = fRow.getCell(firstC);
					return getCellValue(fCell);
				}
			}
		}
		// Null here means the position lies in no merged region, since a match always returns a
		// string.
		return null;
	}

	/**
	 * 判断指定的单元格是否是合并单元格
	 * 
	 * @Title: isMergedRegion
	 * @param sheet
	 * @param row
	 *            行下标（从0开始）
	 * @param column
	 *            列下标（从0开始）
	 * @return
	 */
	public static boolean isMergedRegion(Sheet sheet, int row, int column) {
		// 获得一个 sheet 中合并单元格的数量
		int sheetmergerCount = sheet.getNumMergedRegions();

		// 遍历所有的合并单元格
		for (int i = 0; i < sheetmergerCount; i++) {
			// 获得合并单元格保存进ca
			CellRangeAddress ca = sheet.getMergedRegion(i);
			// 获得合并单元格的起始行, 结束行, 起始列, 结束列
			int firstC = ca.getFirstColumn();
			int lastC = ca.getLastColumn();
			int firstR = ca.getFirstRow();
			int lastR = ca.getLastRow();

			// 若指定单元格位于该合并区域中，则返回 true
			if (row >= firstR && row <= lastR) {
				if (column >= firstC && column <= lastC) {
					return true;
				}
			}
		}
		return false;
	}

}
