/*
 * Tests ExcelUtil's mapping between annotated classes and spreadsheet rows: writing a list to a
 * new workbook or into a template, reading it back from a path or an upload, paging a read, and
 * resolving merged cells. Person mixes ExcelField settings (a header name, an ignored field, a
 * replace rule, numeric cells with and without a format) with an unannotated date, so one round
 * trip touches each path. Workbooks are saved into a JUnit temporary folder so reads go through a
 * real file.
 */
package com.prinerix.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.prinerix.dao.model.Page;
import com.prinerix.utils.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockMultipartFile;

public class ExcelUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public static class Person {
		@ExcelField(name = "姓名")
		public String name;
		@ExcelField(ignore = true)
		public String remark;
		/**
		 * Each pair is code|text: a written cell holds the code (男 is written as 1) and a read
		 * maps the code back, so a round trip returns the original text.
		 */
		@ExcelField(replaceRule = "1|男;2|女")
		public String sex;
		@ExcelField(cellType = CellType.NUMERIC, format = "0.00")
		public Double score;
		@ExcelField(cellType = CellType.NUMERIC)
		public Integer age;
		/**
		 * Has no ExcelField yet is still written and read; the null-value test expects it as the
		 * text 2020-01-02.
		 */
		public java.util.Date birthday;
	}

	public static class Prices {
		@ExcelField(cellType = CellType.NUMERIC, format = "0.00")
		public Double price = 1.5;
		@ExcelField(cellType = CellType.NUMERIC, format = "0%")
		public Double rate = 0.25;
	}

	/**
	 * Fills every field from i: odd i gives 男 and even gives 女, score is i + 0.5, age is i, and
	 * birthday is fixed; remark is set only to show that the ignored field is not written.
	 */
	private static Person person(int i) {
		Person p = new Person();
		p.name = "n" + i;
		p.remark = "r" + i;
		p.sex = i % 2 == 0 ? "女" : "男";
		p.score = i + 0.5;
		p.age = i;
		p.birthday = DateUtil.parse("2020-01-02");
		return p;
	}

	/**
	 * Builds an xlsx template whose rows 0 and 1 hold title lines and no header, so data is
	 * written from row 2 and read back from row 2.
	 */
	private static ByteArrayInputStream titledTemplate() throws Exception {
		XSSFWorkbook template = new XSSFWorkbook();
		Sheet sheet = template.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("title");
		sheet.createRow(1).createCell(0).setCellValue("subtitle");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.write(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private String save(Workbook wb, String name) throws Exception {
		File file = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			wb.write(out);
		}
		return file.getPath();
	}

	@Test
	public void writesAndReadsBackEachField() throws Exception {
		String file = save(ExcelUtil.writeToNew(Arrays.asList(person(1), person(2))), "p.xlsx");
		// Row 0 holds the header that writeToNew writes, so the first data row passed here is 1.
		List<Person> list = ExcelUtil.readExcel(file, 0, Person.class, 1);
		assertEquals(2, list.size());
		Person p = list.get(1);
		assertEquals("n2", p.name);
		// remark is ignored on write, so it reads back null.
		assertNull(p.remark);
		assertEquals("女", p.sex);
		assertEquals(2.5, p.score, 0.0001);
		assertEquals(Integer.valueOf(2), p.age);
		assertEquals(DateUtil.parse("2020-01-02"), p.birthday);
		assertEquals("男", list.get(0).sex);
	}

	@Test
	public void eachNumericFieldKeepsItsOwnFormat() throws Exception {
		String file = save(ExcelUtil.writeToNew(Collections.singletonList(new Prices())), "prices.xlsx");
		Set<String> formats = new HashSet<String>();
		try (XSSFWorkbook wb = new XSSFWorkbook(file)) {
			// Row 1 is the data row; its two cells must carry different data formats, showing that
			// each numeric field keeps its own cell style.
			for (Cell cell : wb.getSheetAt(0).getRow(1)) {
				formats.add(cell.getCellStyle().getDataFormatString());
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("0.00", "0%")), formats);
	}

	@Test
	public void readsOnePageAndCountsAllRows() throws Exception {
		List<Person> all = new ArrayList<Person>();
		for (int i = 1; i <= 31; i++) {
			all.add(person(i));
		}
		String file = save(ExcelUtil.writeToNew(all), "paged.xlsx");
		// The paged read counts all 31 data rows but loads only the requested page: page 1 gives
		// n1 to n15, and page 3 starts at index 30 and holds n31 alone.
		Page<Person> first = ExcelUtil.readExcel(file, 0, Person.class, 1, new Page<Person>(15));
		assertEquals(31, first.getTotalCount());
		assertEquals(15, first.getList().size());
		assertEquals("n1", first.getList().get(0).name);
		assertEquals("n15", first.getList().get(14).name);
		Page<Person> third = new Page<Person>(15);
		third.setPageNo(3);
		ExcelUtil.readExcel(file, 0, Person.class, 1, third);
		assertEquals(1, third.getList().size());
		assertEquals("n31", third.getList().get(0).name);
	}

	@Test
	public void readsUploadedXlsAndRefusesOtherFiles() throws Exception {
		// An .xls upload whose header order differs from Person's field order; the read maps
		// columns by header title, 姓名 through the name given in ExcelField.
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet();
		Row head = sheet.createRow(0);
		head.createCell(0).setCellValue("age");
		head.createCell(1).setCellValue("姓名");
		Row row = sheet.createRow(1);
		row.createCell(0).setCellValue(7);
		row.createCell(1).setCellValue("x");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		List<Person> list = ExcelUtil.readExcel(new MockMultipartFile("file", "up.xls", null, out.toByteArray()), 0,
				Person.class, 1);
		assertEquals(1, list.size());
		assertEquals(Integer.valueOf(7), list.get(0).age);
		assertEquals("x", list.get(0).name);

		// A file with a .txt name yields null rather than a list.
		assertNull(ExcelUtil.readExcel(tmp.newFile("up.txt").getPath(), 0, Person.class, 1));
	}

	@Test
	public void fillsTemplateUnderItsHeader() throws Exception {
		// The template header names only some fields, in its own order; row 1 must get age, name
		// and the coded sex under the matching titles.
		XSSFWorkbook template = new XSSFWorkbook();
		Row head = template.createSheet().createRow(0);
		String[] titles = { "age", "姓名", "birthday", "sex", "score" };
		for (int i = 0; i < titles.length; i++) {
			head.createCell(i).setCellValue(titles[i]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		template.write(out);
		Workbook wb = ExcelUtil.writeToTemplate(new ByteArrayInputStream(out.toByteArray()), 0, 1,
				Collections.singletonList(person(3)));
		String file = save(wb, "tpl.xlsx");
		try (Workbook read = new XSSFWorkbook(file)) {
			Row row = read.getSheetAt(0).getRow(1);
			assertEquals(3.0, row.getCell(0).getNumericCellValue(), 0);
			assertEquals("n3", row.getCell(1).getStringCellValue());
			assertEquals("1", row.getCell(3).getStringCellValue());
		}
	}

	@Test
	public void nullValueLeavesLaterColumnsInPlace() throws Exception {
		// A null score must still keep its column, so age lands in column 3 and birthday, as text,
		// in column 4 of data row 2.
		Person p = person(4);
		p.score = null;
		Workbook wb = ExcelUtil.writeToTemplate(titledTemplate(), 0, 2, Collections.singletonList(p));
		try (Workbook read = new XSSFWorkbook(save(wb, "null.xlsx"))) {
			Row row = read.getSheetAt(0).getRow(2);
			assertEquals(4.0, row.getCell(3).getNumericCellValue(), 0);
			assertEquals("2020-01-02", row.getCell(4).getStringCellValue());
		}
	}

	@Test
	public void readsBackByPositionWhatATemplateGotByPosition() throws Exception {
		List<Person> written = Arrays.asList(person(1), person(2));
		// With no header row in the template, fields are written and read by position; remark is
		// cleared on the originals since it is never written, then both lists must match as JSON.
		String file = save(ExcelUtil.writeToTemplate(titledTemplate(), 0, 2, written), "titled.xlsx");
		List<Person> read = ExcelUtil.readExcel(file, 0, Person.class, 2);
		for (Person p : written) {
			p.remark = null;
		}
		assertEquals(JSON.toJSONString(written), JSON.toJSONString(read));
	}

	@Test
	public void findsMergedRegionValue() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("merged");
			// The region covers rows 0 to 1 and columns 0 to 1, so any cell inside reports the
			// top-left value, while row 2 lies outside and gives false and null.
			sheet.addMergedRegion(new CellRangeAddress(0, 1, 0, 1));
			assertEquals("merged", ExcelUtil.getMergedRegionValue(sheet, 1, 1));
			assertTrue(ExcelUtil.isMergedRegion(sheet, 1, 0));
			assertFalse(ExcelUtil.isMergedRegion(sheet, 2, 0));
			assertNull(ExcelUtil.getMergedRegionValue(sheet, 2, 0));
		}
	}
}
