/*
 * Carries paging input and output for one query: page number and size in, total count and the
 * page's rows out, plus filter parameters. Filters arrive as a URL-style queryString and are
 * parsed into queryMap on first access. The convertParam methods then swap string values in that
 * map for typed ones. Derived getters compute total pages, neighbouring pages and the row offset
 * from pageNo, pageSize and totalCount.
 */
package com.prinerix.dao.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.prinerix.annotation.FieldAnn;
import com.prinerix.annotation.FieldType;
import com.prinerix.utils.DateUtil;
import com.prinerix.utils.EncryptUtil;
import com.prinerix.utils.LogUtil;
import com.prinerix.utils.StringUtil;

import io.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 介绍：分页
 * 
 */
public class Page<T> {

	private static Logger logger = LogUtil.log(Page.class);

	public Page() {

	}

	public Page(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Output-only fields are hidden from Swagger parameters so callers do not supply them.
	 */
	@ApiParam(hidden = true)
	private List<T> list;

	/** 页码 */
	@FieldAnn(required = true, type = FieldType.NUMBER)
	private int pageNo = 1;

	/** 每页数量 */
	@FieldAnn(required = true, type = FieldType.NUMBER)
	private int pageSize = 15;

	@ApiParam(hidden = true)
	private long totalCount = 0;

	/**
	 * Defaults to empty so that getQueryMap yields an empty map when no filter is given.
	 */
	private String queryString = "";

	@ApiParam(hidden = true)
	private Map<String, Object> queryMap;

	/**
	 * Excluded from JSON output as well as from API docs.
	 */
	@ApiParam(hidden = true)
	@JSONField(serialize = false)
	private String dbDialect = null;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Each convertParam method rewrites one entry in place. A missing key or a value already of
	 * the target type is left untouched; anything else is parsed from its toString form.
	 */
	public void convertParamToInteger(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Integer)) {
			Integer in = StringUtil.toInteger(paramValue.toString());
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToLong(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Long)) {
			Long in = StringUtil.toLong(paramValue.toString());
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToFloat(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Float)) {
			Float in = StringUtil.toFloat(paramValue.toString());
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToDate(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString());
			getQueryMap().put(paramKey, in);
		}
	}

	/**
	 * Parses the value and then moves it to the day's begin boundary via DateUtil, for inclusive
	 * range filters; the End variants do the same with the day's end.
	 */
	public void convertParamToDateOfBegin(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString());
			in = DateUtil.dayOfBegin(in);
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToDateOfEnd(String paramKey) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString());
			in = DateUtil.dayOfEnd(in);
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToDate(String paramKey, String dateFormat) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString(), dateFormat);
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToDateOfBegin(String paramKey, String dateFormat) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString(), dateFormat);
			in = DateUtil.dayOfBegin(in);
			getQueryMap().put(paramKey, in);
		}
	}

	public void convertParamToDateOfEnd(String paramKey, String dateFormat) {
		Object paramValue = getQueryMap().get(paramKey);
		if (paramValue != null && !(paramValue instanceof Date)) {
			Date in = DateUtil.parse(paramValue.toString(), dateFormat);
			in = DateUtil.dayOfEnd(in);
			getQueryMap().put(paramKey, in);
		}
	}

	/**
	 * Writes into the parsed map, so the queryString is parsed first if it has not been yet.
	 */
	public void setParam(String paramKey, Object paramValue) {
		getQueryMap().put(paramKey, paramValue);
	}

	/**
	 * Built once and then cached; later changes to queryString do not rebuild it. For
	 * "a=1&b=x%20y" the map is {a:"1", b:"x y"}, with each value trimmed before and after URL
	 * decoding.
	 */
	public Map<String, Object> getQueryMap() {
		if (queryMap != null) {
			return queryMap;
		}
		if (!StringUtil.isEmpty(queryString)) {
			try {
				queryMap = new HashMap<String, Object>();
				String[] params = queryString.split("&");
				for (String param : params) {
					String[] keys = param.split("=");
					// A pair with no value, such as "a=" or "a", is dropped. For "a=b=c" only "b"
					// is kept.
					if (keys.length >= 2) {
						queryMap.put(keys[0], StringUtil.trim(EncryptUtil.urlDecode(StringUtil.trim(keys[1]))));
					}
				}
			} catch (Exception e) {
				// On any parse failure the partly filled map is discarded and the caller gets an
				// empty one.
				logger.error("queryString parse map error!" + queryString, e);
				queryMap = new HashMap<String, Object>();
			}
		} else {
			queryMap = new HashMap<String, Object>();
		}
		return queryMap;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		// Values below 1 become page 1.
		this.pageNo = pageNo < 1 ? 1 : pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		// Sizes below 1 fall back to 15; the int constructor does not apply this check.
		this.pageSize = pageSize < 1 ? 15 : pageSize;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * Ceiling division: 31 rows at size 15 gives 31/15 = 2 plus 1 for the remainder, so 3. A count
	 * of 0 or less reports one page.
	 */
	public long getTotalPage() {
		long totalPage = 1;
		if (totalCount <= 0) {
			return totalPage;
		}
		totalPage = totalCount / pageSize;
		if (totalCount % pageSize > 0) {
			totalPage += 1;
		}
		return totalPage;
	}

	public boolean isHasPrevPage() {
		return pageNo - 1 >= 1;
	}

	public int getPrevPage() {
		return isHasPrevPage() ? pageNo - 1 : pageNo;
	}

	/**
	 * On page 3 of 3 this is false, so getNextPage returns 3.
	 */
	public boolean isHasNextPage() {
		return pageNo + 1 <= getTotalPage();
	}

	public int getNextPage() {
		return isHasNextPage() ? pageNo + 1 : pageNo;
	}

	/**
	 * Zero-based row offset: page 3 at size 15 starts at row 30.
	 */
	public int getBeginIndex() {
		return (pageNo - 1) * pageSize;
	}

	public String getDbDialect() {
		return dbDialect;
	}

	public void setDbDialect(String dbDialect) {
		this.dbDialect = dbDialect;
	}

}
