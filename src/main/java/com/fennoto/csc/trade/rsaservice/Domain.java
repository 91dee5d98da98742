/*
 * Holds one record made of a type string, a name string, a one-byte mark and up to 100 ordered
 * name/value text pairs, and converts it to and from a length-prefixed byte packet. The AddProp
 * variants append pairs and store every value as text. Package lays out a 4-byte total length,
 * zero-terminated type and name, the mark, a 4-byte pair count, zero-terminated key/value bytes,
 * and the mark again as the end byte. DePack clears this same instance and refills it from such a
 * packet, and GetVal then reads values back. Text uses GBK, except values under the key "CN",
 * which use UTF-8.
 */
package com.fennoto.csc.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;

import java.math.BigDecimal;
import java.nio.charset.Charset;

public class Domain
{
	/**
	 * 数据包结构
	 * 
	 * 前导(4字节) 类型(变长) 名字(变长) 标记(BYTE) 属性键值个数(4字节) 
	 * 属性1_key(变长) 属性1_val(变长) 属性2_key(变长) 属性2_val(变长)
	 * ...... 结束标记(BYTE)
	 * 
	 */
	
	/*
	 * 包容量 
	 */
	private static final int MAXBUFSIZE = 100;
	
	private String type; //type
	
	private String name; //name
	
	private byte mark; //mark
	
	private String[] propsName; //属性名 key
	
	private String[] PropsVal; //属性值 val
	
	/**
	 * Number of filled pair slots and the slot the next add writes to; setIndex moves it directly.
	 */
	private int index = 0; //计数当前属性个数

	/**
	 * Only read by the getter and toString; it is not written into the packet.
	 */
	private int pagenum; //数据包号
	
	private final String encode = "gbk";
	
	/**
	 * 初始化，清空所有信息
	 */
	public Domain()
	{
		// Leaves type and name as empty strings, so Package will throw until a type is set.
		ReInit();
	}
	
	/**
	 * 构造域对象
	 * @param _Type	功能编码 
	 * @param _Name	功能名称 
	 */
	public Domain(String _Type, String _Name)
	{
		this.type = _Type;
		this.name = _Name;
		this.mark = (byte)0;
		this.propsName = new String[MAXBUFSIZE];
		this.PropsVal = new String[MAXBUFSIZE];
		this.index = 0;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public byte getMark()
	{
		return mark;
	}

	public void setMark(byte mark)
	{
		this.mark = mark;
	}

	public String getEncode()
	{
		return encode;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getPagenum() 
	{
		return pagenum;
	}

	public void setPagenum(int pagenum)
	{
		this.pagenum = pagenum;
	}

	public String[] getPropsName() 
	{
		return propsName;
	}

	public String[] getPropsVal() 
	{
		return PropsVal;
	}
	
	/**
	 * 初始化，清空所有信息
	 */
	public void ReInit()
	{
		this.type = "";
		this.name = "";
		this.mark = (byte)0;
		// Fresh arrays replace the old ones, so arrays obtained earlier through getPropsName or
		// getPropsVal keep their old contents.
		this.propsName = null;
		this.PropsVal = null;
		this.index = 0;
		this.propsName = new String[MAXBUFSIZE];
		this.PropsVal = new String[MAXBUFSIZE];
	}
	
	/**
	 * 添加属性
	 * @param pName	属性名称
	 * @param pVal	属性值 
	 * @return	true	成功
	 * 			false	失败
	 */
	public Boolean AddProp(String pName, String pVal)
	{
		Boolean b;
		// Blank names are rejected without moving index; a null value is stored as an empty
		// string.
		if(pName == null || "".equals(pName.trim()))
		{
			b = false;
		}
		else
		{
			if(pVal == null)
			{
				pVal = "";
			}
			this.propsName[this.index] = pName;
			this.PropsVal[this.index] = pVal;
			this.index++;
			b = true;
		}
		
		return b; 
	}
	
	/**
	 * 添加属性(限制长度)
	 * @param pName	属性名称
	 * @param pVal	属性值
	 * @param MaxLength	最大长度 
	 * @return	true	成功
	 * 			false	失败
	 */
	public Boolean AddProp_LimitLength(String pName, String pVal,int MaxLength)
	{
		Boolean b;
		
		// A negative limit means no truncation, so the call is handed to the plain AddProp.
		if(MaxLength < 0)
		{
			b = this.AddProp(pName, pVal);
		}
		else
		{
			if(pName == null || "".equals(pName.trim()))
			{
				b = false;
			}
			else
			{
				this.propsName[this.index] = pName;
				if(pVal != null)
				{
					if(pVal.length() > MaxLength)
					{
						// Truncation counts chars, not encoded bytes, e.g. "abcdef" with limit 3
						// is stored as "abc".
						pVal = pVal.substring(0, MaxLength);
					}
				}
				else
				{
					pVal = "";
				}
				this.PropsVal[this.index] = pVal;
				this.index++;
				b = true;
			}
		}
		
		return b;
	}
	/**
	 * 添加属性
	 * @param pName	属性名称
	 * @param pVal	属性值 
	 * @return	true	成功
	 * 			false	失败
	 */
	public Boolean AddProp(String pName, int pVal)
	{
		Boolean b;
		
		if(pName == null || "".equals(pName.trim()))
		{
			b = false;
		}
		else
		{
			this.propsName[this.index] = pName;
			// The int is stored as decimal text, e.g. -5 becomes "-5".
			this.PropsVal[this.index] = String.valueOf(pVal);
			this.index++;
			b = true;
		}
		
		return b; 
	}

	/**
	 * 添加属性
	 * @param pName	属性名称
	 * @param val	属性值( 带小数点的) 
	 * @param DigitNumb	小数位的位数
	 * @return	true	成功
	 * 			false	失败
	 */
	public Boolean AddProp(String pName, double val, int DigitNumb)
	{
		Boolean b;
		String str_val;
		int len;

		if (pName == null || "".equals(pName.trim()))
		{
			b = false;
		}
		else
		{
			// Digit count is clamped to the range 0..10.
			if (DigitNumb < 0)
			{
				DigitNumb = 0;
			}
			if (DigitNumb > 10)
			{
				DigitNumb = 10;
			}
			this.propsName[this.index] = pName;

			// BigDecimal.valueOf plus toPlainString avoids exponent notation; NaN and infinities
			// keep their Double text such as "NaN".
			str_val = (Double.isNaN(val) || Double.isInfinite(val)) ? String.valueOf(val) : BigDecimal.valueOf(val).toPlainString();
			if (str_val.lastIndexOf(".") != -1)
			{
				// len counts the dot plus the fraction digits. For "3.14159" with 2 digits, len is
				// 6, which exceeds 2, so the value becomes "3." + "14" = "3.14". Digits are cut,
				// not rounded, and with 0 digits "3.5" becomes "3.".
				len = (str_val.substring(str_val.lastIndexOf(".")))
						.length(); // 小数点及小数部分的长度
				if (len > DigitNumb)
				{
					str_val = str_val.substring(0, str_val
							.lastIndexOf(".") + 1)// 截取整数位部分
							+ str_val.substring(str_val
									.lastIndexOf(".") + 1,
									str_val.lastIndexOf(".")
											+ 1 + DigitNumb);// 截取小数位
				}
			}

			this.PropsVal[this.index] = str_val;
			this.index++;
			b = true;
		}

		return b;
	}
	/**
	 * 获取数据包大小
	 * <pre>
	 * 	前导(4字节)	type(变长) name(变长) 属性个数(4字节) 属性N个
	 * 属性i: 键(变长) 值(变长)
	 *  值(变长) 标记(BYTE)
	 * 注:包结构格式也可能为 Domain = 前导(4字节) type(变长) name(变长) 标记(BYTE) 属性个数(4字节) 属性N个 标记(BYTE)
	 * </pre>
	 * @return	数据包大小, -1 表示数据异常
	 */
	public int CalPkgSize()
	{
		int PkgSize;
		
		// Returns -1 for a blank type or when no pair has been added.
		if(this.type == null || "".equals(this.type.trim()))
		{
			PkgSize = -1;
		}
		else
		{
			if(this.index == 0)
				PkgSize = -1;
			else
			{
				// Sum is 4 (length) + type+1 + name+1 + 1 (mark) + 4 (count) + each key+1 and
				// value+1 + 1 (end byte). For type "A", empty name and one pair "k"="v":
				// 4+2+1+1+4+2+2+1 = 17.
				PkgSize = 4;
				//计算包模版部分长度 pkgsize+domain头部长度+属性个数
				PkgSize = PkgSize + (this.type.getBytes().length+1);//type 
				PkgSize = PkgSize + (this.name.getBytes().length+1);//name
				PkgSize = PkgSize + 1;
				PkgSize = PkgSize + 4; //属性个数
				//累计各属性长度
				for(int i=0;i<this.index;i++)
				{
					// An empty key invalidates the whole packet.
					if(this.propsName[i].length()<=0)
					{	
						PkgSize = -1;
						return PkgSize;
					}
					PkgSize = PkgSize + (this.propsName[i].getBytes().length+1);
					PkgSize = PkgSize + (this.PropsVal[i].getBytes().length+1);
				}
				//码包结束标记长度
				PkgSize = PkgSize +1;
			}
		}
		
	
		return PkgSize;
	}
	/**
	 * 包装数据包
	 * @return	数据包
	 * @throws NullPointerException	type 为空时
	 */
	public byte[] Package() 
	{
		// Only the type is required; a null or empty name becomes zero bytes.
		if (this.type == null || "".equals(this.type)) 
		{
			throw new NullPointerException("type or name  is null!");
		}
		byte[] type = this.type.getBytes(Charset.forName(encode));
		byte[] name;
		
		if (this.name != null && !"".equals(this.name)) 
			name = this.name.getBytes(Charset.forName(encode));	
		else 
			name = new byte[0];
		
		byte mark = this.mark;
		int index = this.index;
		byte[] byte_props = null;
		byte endtag = this.mark;
		byte[] zero = new byte[1];
		
		for (int i = 0; i < index; i++)
		{
			byte names[] = this.propsName[i].getBytes(Charset.forName(encode));
			byte vals[] = this.PropsVal[i].getBytes(Charset.forName("CN".equals(this.propsName[i]) ? "utf-8" : encode));
			// Each pair is encoded as key bytes, a zero byte, value bytes and a zero byte.
			byte[] byte_buf = new byte[names.length + vals.length + 2];
			NumberUtil.arrayCopy(names,byte_buf,0);
			NumberUtil.arrayCopy(zero,byte_buf,names.length);
			NumberUtil.arrayCopy(vals,byte_buf,names.length+1);
			NumberUtil.arrayCopy(zero,byte_buf,names.length+1+vals.length);
			
			if (byte_props == null) 
			{
				byte_props = new byte[byte_buf.length];
				NumberUtil.arrayCopy(byte_buf,byte_props,0);
			}
			else 
			{
				// Every pair reallocates the accumulated buffer and copies it into a larger one.
				byte[] byte_props_copy = byte_props;
				byte_props = new byte[byte_props.length + byte_buf.length];
				NumberUtil.arrayCopy(byte_props_copy,byte_props,0);
				NumberUtil.arrayCopy(byte_buf,byte_props,byte_props_copy.length);
			}
		}
		
		// 没有属性时属性部分长度为0
		int propsLength = (byte_props == null) ? 0 : byte_props.length;
		// Same layout as CalPkgSize but with encoded byte lengths. Type "AB", empty name and no
		// pairs give 4+2+1+0+1+1+4+0+1 = 14.
		int pagesize = 4 + type.length + 1 + name.length + 1 + 1 + 4 + propsLength + 1;
		byte[] bytebuffer = new byte[pagesize];
		byte[] pagesizes = NumberUtil.intToByteArray(pagesize, 4);
		
		NumberUtil.arrayCopy(pagesizes,bytebuffer,0);
		int typelen = type.length + 1;
		byte[] types = NumberUtil.fillBytesByZero(type, typelen);
		NumberUtil.arrayCopy(types,bytebuffer,4);
		int namelen = name.length + 1;
		byte[] names = NumberUtil.fillBytesByZero(name, namelen);
		NumberUtil.arrayCopy(names,bytebuffer,4+typelen);
		byte markbyte[] = new byte[1];
		markbyte[0] = mark;
		byte[] marks = NumberUtil.fillBytesByZero(markbyte, 1);
		NumberUtil.arrayCopy(marks,bytebuffer,4+typelen+namelen);
		byte[] indexs = NumberUtil.intToByteArray(index, 4);
		NumberUtil.arrayCopy(indexs,bytebuffer,4+typelen+namelen+1);
		// With no pairs byte_props stays null, so nothing is copied and the count field is zero.
		if(index!=0)
		{
			NumberUtil.arrayCopy(byte_props, bytebuffer, 4+typelen+namelen+1+4);
		}
		byte endtags[] = new byte[1];
		endtags[0] = endtag;
		byte[] endtages = NumberUtil.fillBytesByZero(endtags,1);
		NumberUtil.arrayCopy(endtages,bytebuffer,4+typelen+namelen+1+4+propsLength);
		
		return bytebuffer;
	}
	/**
	 * 解包
	 * @param bytebuffer	数据包
	 * @return	null	数据异常
	 * 			ret		Domain
	 * @see #Package()
	 */
	public Domain DePack(byte[] bytebuffer) 
	{
		// Clears this instance first, so even the null return for buffers of 4 bytes or fewer
		// wipes current data; on success the method returns this object, not a new one.
		ReInit();
		if (null == bytebuffer || bytebuffer.length <= 4)
			return null;
		
		Domain domain = this;

		// 前导(包长度)
		NumberUtil.byteArrayToInt(bytebuffer, 0, 4);
		
		// 获取type
		int index = 4;
		int typelen = 0;

		// typelen ends up holding the absolute position of the terminator, not a length, and
		// serves as the end argument alongside index.
		for (int i = index; i < bytebuffer.length; i++) 
		{	
			if (bytebuffer[i] == 0) 
			{
				typelen = i;
				break;
			}
		}
		String type = NumberUtil.byteToString(bytebuffer, index, typelen, encode);
		domain.setType(type);

		index = typelen + 1;
		// 获取name
		int namelen = 0;

		for (int i = index; i < bytebuffer.length; i++)
		{
			if (bytebuffer[i] == 0) {
				namelen = i;
				break;
			}
		}
		// A terminator right at index means an empty name; one byte is skipped.
		if (namelen == index) // name为空
		{
			domain.setName("");
			index += 1;
		} 
		else 
		{
			String name = NumberUtil.byteToString(bytebuffer, index, namelen,encode);
			domain.setName(name);
			index = namelen + 1;
		}

		// 获取Mark
		Byte mark = byteArrayToByte(bytebuffer, index, 1)[0];
		domain.setMark(mark);
		index += 1;

		// 获取属性键值总个数
		int propsSize = NumberUtil.byteArrayToInt(bytebuffer, index,4);
		index += 4;
		
		// 获取属性键值
		byte[] props = byteArrayToByte(bytebuffer, index, bytebuffer.length
				- index - 1);
		
		int local = 0;
		
		// Runs for the declared count. When no terminator is found, key or val stays empty, and a
		// pair with an empty key is not added.
		for (int i = 0; i < propsSize; i++) 
		{
			String key = "";
			String val = "";

			for (int j = local; j < props.length; j++)
			{
				if (props[j] == 0) 
				{
					key = NumberUtil.byteToString(props, local, j,encode);
					local = j + 1;
					break;
				}
			}
			for (int z = local; z < props.length; z++) 
			{
				if (props[z] == 0)
				{
					// Mirrors Package: values under "CN" are decoded as UTF-8.
					if("CN".equals(key))
						val = NumberUtil.byteToString(props, local, z,"utf-8");
					else 
						val = NumberUtil.byteToString(props, local, z,"gbk");
					local = z + 1;
					break;
				}
			}
			
			if (!"".equals(key))
				domain.AddProp(key, val);
		}
		
		return domain;
	}

	/**
	 * 获取置地属性值
	 * @param pPropName	属性名
	 */
	public String GetVal(String pPropName)
	{
		String val = "";
		
		// Returns null for a null or empty name or when there are no pairs, and "" when the name
		// is absent; with duplicate names the first one wins.
		if(pPropName == null || "".equals(pPropName) || index == 0)
			return  null;
		
		for(int i=0;i<index;i++)
		{
			if(propsName[i].equals(pPropName))
				return	PropsVal[i];
		}
		
		return val;
	}

	
	/**
	 * Copies len bytes starting at offset; System.arraycopy throws if that range exceeds the
	 * source.
	 */
	public static final byte[] byteArrayToByte(byte[] b, int offset, int len) 
	{
		byte[] bytebuffer = new byte[len];
		System.arraycopy(b,offset, bytebuffer, 0, len); 
		return bytebuffer;
	}

	@Override
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		sb.append("pagenum:" + pagenum + "\n");
		sb.append("type:" + this.type + "\n");
		sb.append("name:" + this.name + "\n");
		// The mark is printed as a signed value, so 0xFF shows as -1.
		sb.append("mark:" + (int)this.mark + "\n");
		sb.append("props:" + "\n");
		
		for(int i=0; i<this.index; i++)
		{
			sb.append("key:" + this.propsName[i] + "    "
					+ "val:" + this.PropsVal[i] + "\n");
		}
		
		return sb.toString();
	}
	
	
}
