/*
 * Holds a named table of string rows: a type string, one mark byte, an ordered list of column
 * names, and a flat row-major list of values. It converts the table to and from a GBK byte packet.
 * Value k belongs to row k / index and column k % index, and GetRec, toString and both updateTable
 * methods rely on that layout. Package writes the length-prefixed, zero-terminated packet, and
 * DePack resets this instance before rebuilding it from one. Rows can be turned into Domain
 * objects and merged back in by a key column.
 */
package com.fennoto.csc.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

/**
 * 表
 * 
 */
public class Table {
	private String type;
	private byte mark;
	/**
	 * Column-name slots, 50 at the start; only the first index entries are in use, and AddColumn
	 * grows the array when it is full.
	 */
	private String[] columnsName;
	/**
	 * All cell values in row-major order, index values per row; the last row may be incomplete.
	 */
	private Vector<String> vals;
	private int pagenum;
	/**
	 * Number of columns added so far, which is also the row width used to split vals.
	 */
	private int index = 0;
	/**
	 * Count of values added; AddVal inserts at this position, and Package writes it as the value
	 * count.
	 */
	private int val_index = 0;
	/**
	 * Charset for every string converted to or from bytes in Package and DePack.
	 */
	private final String encode = "gbk";

	public Table() {
		super();
		this.ReInit();
	}

	/**
	 * Unlike the no-arg constructor, a null type leaves the field null, and CalPkgSize and Package
	 * then reject the table.
	 */
	public Table(String type) {
		super();
		if (type != null) {
			this.type = type;
		}
		this.mark = 0;
		this.columnsName = new String[50];
		this.vals = new Vector<String>();
		index = 0;
		val_index = 0;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte getMark() {
		return mark;
	}

	public void setMark(byte mark) {
		this.mark = mark;
	}

	public String[] getColumnsName() {
		return columnsName;
	}

	public void setColumnsName(String[] columnsName) {
		this.columnsName = columnsName;
	}

	public Vector<String> getVals() {
		return vals;
	}

	public void setVals(Vector<String> vals) {
		this.vals = vals;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public int getIndex() {
		return index;
	}

	public int getVal_index() {
		return val_index;
	}

	/***************************************************************************
	 * 初始化成员
	 **************************************************************************/
	public void ReInit() {
		// Fresh arrays are created rather than cleared, so objects handed out earlier by the
		// getters keep their old contents.
		this.type = "";
		this.mark = 0;
		this.columnsName = new String[50];
		this.vals = new Vector<String>();
		index = 0;
		val_index = 0;
	}

	/***************************************************************************
	 * 计算表的缓存大小
	 **************************************************************************/
	public int CalPkgSize() {
		int pagesize;
		// Returns -1 for a null or empty type, a null column array, or an empty name in the first
		// index slots.
		if (type == null || "".equals(type)) {
			return -1;
		}
		if (columnsName == null) {
			return -1;
		}
		// Covers the type, its terminator, the mark and the 4-byte column count, with sizes as
		// String character counts, not GBK bytes; the leading 4-byte length that Package writes is
		// not counted, so type "AB" starts at 8.
		pagesize = type.length() + 1 + 1 + 4;
		for (int i = 0; i < index; i++) {
			if (columnsName[i].length() <= 0) {
				return -1;
			}
			pagesize += columnsName[i].length() + 1;
		}
		// Adds 4 for the value count, then each value plus its terminator, then the trailing byte.
		pagesize += 4;
		for (int i = 0; i < vals.size(); i++) {
			pagesize += vals.get(i).length() + 1;
		}
		pagesize += 1;
		return pagesize;
	}

	/***************************************************************************
	 * 数据打包
	 **************************************************************************/
	public byte[] Package() {
		// Returns null for a null or empty type, a null column array, a null or empty name among
		// the first index columns, or zero columns.
		if (this.type == null || "".equals(this.type)) {
			return null;
		}
		if (columnsName == null) {
			return null;
		}
		// 包长占4个字节
		int pagesize = 4;
		byte[] pagebytebuffer;
		byte[] typebyte;
		byte[] markbyte = new byte[1];
		byte[] indexcolsbyte;
		byte[] columnsNamebyte = null;
		byte[] columnsNamebyte_bak;
		byte[] indexvalbyte;
		byte[] valbytebuffer_bak;
		byte[] valbytebuffer = null;
		byte[] pagesizebyte;
		byte[] zerobyte = new byte[1];
		typebyte = this.type.getBytes(Charset.forName(encode));

		byte[] type = typebyte;
		// type and mark from here are local byte arrays that shadow the fields of the same name.
		pagesize += type.length + 1;
		markbyte[0] = mark;
		byte[] mark = markbyte;
		pagesize += mark.length;
		// 列名数量暂用4个字节示意，再最后替换
		pagesize += 4;
		// Each pass rebuilds columnsNamebyte one name longer by appending the name's GBK bytes and
		// a zero terminator, and adds the same amount to pagesize.
		for (int i = 0; i < index; i++) {
			if (columnsName[i] == null || "".equals(columnsName[i])) {
				return null;
			}
			if (columnsNamebyte == null) {
				columnsNamebyte_bak = new byte[columnsName[i].getBytes(Charset.forName(encode)).length + 1];
				NumberUtil.arrayCopy(columnsName[i].getBytes(Charset.forName(encode)),
						columnsNamebyte_bak, 0);
				NumberUtil.arrayCopy(zerobyte, columnsNamebyte_bak,
						columnsName[i].getBytes(Charset.forName(encode)).length);
				columnsNamebyte = columnsNamebyte_bak;
			} else {
				int startlen = columnsNamebyte.length;
				columnsNamebyte_bak = new byte[columnsName[i].getBytes(Charset.forName(encode)).length
						+ startlen + 1];
				NumberUtil.arrayCopy(columnsNamebyte, columnsNamebyte_bak, 0);
				NumberUtil.arrayCopy(columnsName[i].getBytes(Charset.forName(encode)),
						columnsNamebyte_bak, startlen);
				NumberUtil.arrayCopy(zerobyte, columnsNamebyte_bak, startlen
						+ columnsName[i].getBytes(Charset.forName(encode)).length);
				columnsNamebyte = columnsNamebyte_bak;
			}
			pagesize += columnsName[i].getBytes(Charset.forName(encode)).length + 1;
		}
		// Reached only when index is 0, so index is at least 1 for the division below.
		if (columnsNamebyte == null) {
			return null;
		}
		// 指向columnsNamebyte第一个字节
		byte[] columnsName = columnsNamebyte;
		// 数据个数暂用4个字节示意，再最后替换
		pagesize += 4;
		int ind;
		// ind is val_index / index rounded up, counting a partial row: 5 values over 2 columns
		// give 5 % 2 = 1, so ind = 3.
		if ((val_index) % index == 0) {
			ind = (val_index) / index;
		} else {
			ind = (val_index) / index + 1;
		}
		// The loops walk vals in flat order, breaking at the end of the vector inside a partial
		// row, and append each value's GBK bytes plus a zero terminator.
		for (int i = 0; i < ind; i++) {
			for (int j = 0; j < index; j++) {
				if (index * i + j >= vals.size()) {
					break;
				}
				if (valbytebuffer == null) {
					valbytebuffer = new byte[vals.get(index * i + j).getBytes(Charset.forName(encode)).length + 1];
					NumberUtil.arrayCopy(vals.get(index * i + j).getBytes(Charset.forName(encode)),
							valbytebuffer, 0);
					NumberUtil.arrayCopy(zerobyte, valbytebuffer,
							vals.get(index * i + j).getBytes(Charset.forName(encode)).length);
				} else {
					valbytebuffer_bak = valbytebuffer;
					valbytebuffer = new byte[valbytebuffer_bak.length
							+ vals.get(index * i + j).getBytes(Charset.forName(encode)).length + 1];
					NumberUtil.arrayCopy(valbytebuffer_bak, valbytebuffer, 0);
					NumberUtil.arrayCopy(vals.get(index * i + j).getBytes(Charset.forName(encode)),
							valbytebuffer, valbytebuffer_bak.length);
					NumberUtil.arrayCopy(zerobyte, valbytebuffer,
							valbytebuffer_bak.length
									+ vals.get(index * i + j).getBytes(Charset.forName(encode)).length);
				}
				pagesize += vals.get(index * i + j).getBytes(Charset.forName(encode)).length + 1;
			}
		}
		// With no values the value block is empty, but the count field and the trailing byte are
		// still written.
		if (valbytebuffer == null) {
			valbytebuffer = new byte[0];
		}
		pagesize += 1;
		// Layout is a 4-byte length, type and terminator, mark, 4-byte column count, zero-ended
		// names, 4-byte value count, zero-ended values, then one trailing byte. Type "AB", columns
		// "x" and "yz", and values "1" and "2" give 4 + 3 + 1 + 4 + 5 + 4 + 4 + 1 = 26.
		pagebytebuffer = new byte[pagesize];
		pagesizebyte = NumberUtil.intToByteArray(pagesize, 4);
		NumberUtil.arrayCopy(pagesizebyte, pagebytebuffer, 0);
		// The new array starts zeroed, and typelen counts the type's terminator slot.
		int typelen = typebyte.length + 1;
		typebyte = NumberUtil.fillBytesByZero(typebyte, typelen);
		NumberUtil.arrayCopy(typebyte, pagebytebuffer, 4);
		markbyte = NumberUtil.fillBytesByZero(markbyte, 1);
		NumberUtil.arrayCopy(markbyte, pagebytebuffer, typelen + 4);
		indexcolsbyte = NumberUtil.intToByteArray(index, 4);
		NumberUtil
				.arrayCopy(indexcolsbyte, pagebytebuffer, typelen + 4 + 1 + 0);
		NumberUtil.arrayCopy(columnsName, pagebytebuffer, typelen + 4 + 1 + 4);
		indexvalbyte = NumberUtil.intToByteArray(val_index, 4);
		NumberUtil.arrayCopy(indexvalbyte, pagebytebuffer, columnsName.length
				+ typelen + 4 + 1 + 4);
		NumberUtil.arrayCopy(valbytebuffer, pagebytebuffer,
				columnsName.length + typelen + 4 + 1 + 4
						+ indexvalbyte.length);
		// The last byte of the packet receives the mark byte a second time.
		NumberUtil.arrayCopy(markbyte, pagebytebuffer, columnsName.length
				+ typelen + 4 + 1 + 4 + indexvalbyte.length
				+ valbytebuffer.length);
		return pagebytebuffer;
	}

	/***************************************************************************
	 * 数据解包
	 **************************************************************************/
	public Table DePack(byte[] bytebuffer) {
		// Clears this table first, so a null or too-short buffer returns null and leaves this
		// instance empty.
		this.ReInit();
		if (bytebuffer == null || bytebuffer.length <= 4) {
			return null;
		}
		// The leading length field is read and discarded; parsing follows the zero terminators
		// instead.
		NumberUtil.byteArrayToInt(bytebuffer, 0, 4);
		int index = 4;
		int typelen = 0;
		String type = "";
		// typelen ends as the absolute offset of the first zero byte after the length field, which
		// ends the type.
		for (int i = index; i < bytebuffer.length; i++) {
			if (bytebuffer[i] == 0) {
				typelen = i;
				break;
			}
		}
		type = NumberUtil.byteToString(bytebuffer, index, typelen, encode);
		this.setType(type);
		index = typelen + 1;
		this.setMark(Domain.byteArrayToByte(bytebuffer, index, 1)[0]);
		index += 1;
		int ColumnsSize = NumberUtil.byteArrayToInt(bytebuffer, index, 4);
		index += 4;
		int local = 0;
		// The slice starts at the first column name and drops the packet's last byte, so the
		// trailing mark byte is never parsed as a value; local is an offset into this slice.
		byte[] ColumnsNames = Domain.byteArrayToByte(bytebuffer, index,
				bytebuffer.length - index - 1);
		for (int i = 0; i < ColumnsSize; i++) {
			String name = "";
			boolean terminated = false;
			// Each name runs from local to the next zero. If no zero is left, the loop stops, and
			// empty names are skipped, so fewer than ColumnsSize columns may result.
			for (int j = local; j < ColumnsNames.length; j++) {
				if (ColumnsNames[j] == 0) {
					name = NumberUtil.byteToString(ColumnsNames, local,
							j, encode);
					local = j + 1;
					terminated = true;
					break;
				}
			}
			if (!terminated) {
				break;
			}
			if (!"".equals(name)) {
				this.AddColumn(name);
			}
		}
		// index now points at the value count, which is read and discarded; local += 4 skips the
		// same 4 bytes inside the slice.
		index += local;
		NumberUtil.byteArrayToInt(bytebuffer, index, 4);
		index += 4;
		local += 4;
		// Each remaining zero-terminated segment becomes one value, and an empty one is stored as
		// the text "null", so a value packed as "" comes back as "null".
		for (int j = local; j < ColumnsNames.length; j++) {
			if (ColumnsNames[j] == 0) {
				String val = NumberUtil.byteToString(ColumnsNames, local,
						j, encode);
				if (val == null || "".equals(val)) {
					val = "null";
				}
				local = j + 1;
				this.AddVal(val);
			}
		}
		return this;
	}

	/***************************************************************************
	 * 从表中根据索引读取记录生成相应的Domain
	 **************************************************************************/
	public Domain GetRec(int index) {
		// index is a row number. A negative row throws NullPointerException, while a row past the
		// data gives a Domain with no properties.
		if (index < 0) {
			throw new NullPointerException("index < 0 ! ");
		}
		Domain domain = new Domain();
		domain.ReInit();
		domain.setType(this.type);
		domain.setMark(this.mark);
		// Maps column i to vals[index * row + i]: with 3 columns, row 1 takes values 3, 4 and 5,
		// and a partial last row stops early.
		for (int i = 0; i < this.index; i++) {
			if (this.index * index + i < vals.size()) {
				domain.AddProp(this.columnsName[i],
						this.vals.get(this.index * index + i));
			} else {
				break;
			}
		}
		return domain;
	}

	/***************************************************************************
	 * 添加列
	 **************************************************************************/
	public Boolean AddColumn(String colname) {
		if (colname == null || "".equals(colname)) {
			throw new NullPointerException("colname is not null!");
		}
		// Doubles the array, or grows it to index + 1 when its length is 0, so adding the 51st
		// column turns 50 slots into 100.
		if (index >= columnsName.length) {
			columnsName = Arrays.copyOf(columnsName,
					Math.max(columnsName.length * 2, index + 1));
		}
		columnsName[index] = colname;
		index++;
		return true;
	}

	public Boolean AddVal(String val) {
		// Inserting at val_index appends as long as vals is filled only through these methods;
		// null is stored as an empty string.
		vals.add(val_index, val == null ? "" : val);
		val_index++;
		return true;
	}



	/**
	 * 限制长度
	 */
	public Boolean AddVal_LimitLength(String pVal, int MaxLength)
	  {
	    // A negative MaxLength means no limit, null becomes "", and longer text is cut to
	    // MaxLength characters: "abcdef" with 3 gives "abc", and with 0 gives "".
	    if (MaxLength < 0)
	    {
	      return AddVal(pVal);
	    }
	    if (pVal == null)
	    {
	      return AddVal("");
	    }
	    if (pVal.length() > MaxLength)
	    {
	      return AddVal(pVal.substring(0, MaxLength));
	    }
	    return AddVal(pVal);
	  }

	public boolean AddVal(int val) {
		this.AddVal(val+"");
		return true;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("pagenum:"+this.pagenum+"\n");
		sb.append("type:"+this.type+"\n");
		sb.append("mark:"+this.mark+"\n");
		sb.append("cols:");
		for(int i=0;i<index;i++){
			sb.append(columnsName[i]+"\t");
		}
		sb.append("\n");
		sb.append("vals:");
		// Prints complete rows only: 5 values over 2 columns give 2 rows and leave out the fifth
		// value; zero columns print no values.
		int ind = index == 0 ? 0 : val_index/index;
		for(int i=0;i<ind;i++){
			for(int j=0;j<index;j++){
				sb.append(vals.get(index*i+j)+"\t");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	/**
	 * 把当前封包添加到此包中
	 */
	public void addDomain(Domain domain){
		if(domain==null){
			throw new NullPointerException(this.getClass().getName()+"\t execute addDomain method  domain is null!");
		}
		// Appends one row by looking up each column name in the domain, using "" for missing keys;
		// a null or empty name ends the row early, leaving it shorter than index.
		for(int i=0;i<this.index;i++){
			String key = this.columnsName[i];
			if(key==null||"".equals(key)){
				break;
			}else{
				String val = domain.GetVal(key);
				val=val==null?"":val;
				this.AddVal(val);
			}
			
		}
	}
	/**
	 * 更新且添加相同行数的数据
	 * 
	 * @param domain
	 * @param filedname
	 *            //filedname 知此唯一键值；用于更新唯一
	 */
	public void updateTable(Domain domain,String filedname){
		int index_val = this.val_index;
		// With no key name or an empty table, the domain is simply appended as a new row.
		if(filedname==null||index_val==0){
			addDomain(domain);
			return;
		}
		if(this==null||domain==null){
			throw new NullPointerException(this.getClass().getName()+"\t exectue  updateTable method param is null, you checked! ");
		}
		int index = this.index;
		int ind = 0;
		if (index != 0) {
			ind = index_val / index;
		}
		Boolean istrue=false;
		// Scans complete rows only. Each row whose key value equals the domain's is overwritten
		// column by column, with missing keys becoming "", and a row whose key value is null never
		// matches.
		for (int i = 0; i < ind; i++) {
			Domain tab_domain= this.GetRec(i);
			String tab_val = tab_domain.GetVal(filedname);
			String dom_val = domain.GetVal(filedname);
			if(tab_val!=null&&tab_val.equals(dom_val)){
				int start_index=i*index;
				Vector<String> vals = this.getVals();
				for(int j=0;j<index;j++){
					String val = domain.GetVal(this.columnsName[j]);
					val=val==null?"":val;
					vals.set(start_index+j, val);
				}
				istrue=true;
			}
		}
		// The domain is appended only when no row matched, so a key found in several rows updates
		// all of them.
		if(!istrue){
			addDomain(domain);
		}
	}

	/**
	 * 更新.且添加相同列的数据,
	 * 
	 * @param table
	 * @param filedname
	 *            //filedname 知此唯一键值；用于更新唯一
	 */
	public void updateTable(Table table, String filedname) {
		if (this == null || table == null) {
			throw new NullPointerException(this.getClass().getName() + "\t exectue  updateTable method param is null, you checked! ");
		}
		int index = table.index;
		int index_val = table.val_index;
		// Merges each complete row of table into this one by key; a table with zero columns makes
		// this division throw ArithmeticException.
		int ind = index_val / index;
		for (int i = 0; i < ind; i++) {
			// GetRec keys the row by the source's column names, and the Domain overload reads it
			// by this table's names, so only columns named alike carry values over.
			Domain domain = table.GetRec(i);
			this.updateTable(domain,filedname);
		}
	}
}
