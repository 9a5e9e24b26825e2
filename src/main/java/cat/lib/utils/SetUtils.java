/*
 * Linear membership searches over char and String arrays, varargs, strings, enumerations, maps and
 * entry collections. Also small conversions between Vector, array, Map and a key=value parameter
 * string. Search methods return the first matching index or -1, and the boolean variants only test
 * that result against -1. Case-insensitive modes compare lowercase forms from StringUtils.
 */
package cat.lib.utils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SetUtils {

	/**
	 * The pos==-1 loop test stops at the first match, so duplicates report the lowest index; a
	 * null array yields -1.
	 */
	public static int searchCharInArray(char c,boolean caseSensitive,char[] charArray){
		int pos=-1;
		char cAux;

		if (charArray!=null){
			if (caseSensitive){
				for (int i=0;pos==-1 && i<charArray.length;i++){
					if (c==charArray[i])
						pos=i;
				}
			}
			else{
				cAux=StringUtils.toLowerCase(c);
				for (int i=0;pos==-1 && i<charArray.length;i++){
					if (cAux==StringUtils.toLowerCase(charArray[i]))
						pos=i;
				}
			}
		}

		return pos;
	}

	/**
	 * str must be non-null once the array has elements, because its equals is called. In
	 * case-sensitive mode a null element just doesn't match.
	 */
	public static int searchStringInArray(String str,boolean caseSensitive,String[] strArray){
		int pos=-1;
		String strAux;

		if (strArray!=null){
			if (caseSensitive){
				for (int i=0;pos==-1 && i<strArray.length;i++){
					if (str.equals(strArray[i]))
						pos=i;
				}
			}
			else{
				strAux=StringUtils.toLowerCase(str);
				for (int i=0;pos==-1 && i<strArray.length;i++){
					if (strAux.equals(StringUtils.toLowerCase(strArray[i])))
						pos=i;
				}
			}
		}

		return pos;
	}

	public static int searchIntegerInArray(int num,int[] intArray){
		int pos=-1;

		if (intArray!=null){
			for (int i=0;pos==-1 && i<intArray.length;i++){
				if (num==intArray[i])
					pos=i;
			}
		}

		return pos;
	}

	public static boolean charInArray(char c, boolean caseSensitive, char[] charArray){
		return searchCharInArray(c,caseSensitive,charArray)!=-1;
	}

	public static boolean stringInArray(String str,boolean caseSensitive,String[] strArray){
		return searchStringInArray(str,caseSensitive,strArray)!=-1;
	}

	public static boolean intInArray(int num,int[] intArray){
		return searchIntegerInArray(num,intArray)!=-1;
	}

	/**
	 * Varargs form; calling it with no chars gives an empty array and -1.
	 */
	public static int searchCharIn(char c,boolean caseSensitive,char... charArgs){
		int pos=-1;
		char cAux;

		if (caseSensitive){
			for (int i=0;pos==-1 && i<charArgs.length;i++){
				if (c==charArgs[i])
					pos=i;
			}
		}
		else{
			cAux=StringUtils.toLowerCase(c);
			for (int i=0;pos==-1 && i<charArgs.length;i++){
				if (cAux==StringUtils.toLowerCase(charArgs[i]))
					pos=i;
			}
		}

		return pos;
	}

	public static int searchCharIn(char c,boolean caseSensitive,String str){
		int pos=-1;
		char cAux;

		if (caseSensitive){
			for (int i=0;pos==-1 && i<str.length();i++){
				if (c==str.charAt(i))
					pos=i;
			}
		}
		else{
			cAux=StringUtils.toLowerCase(c);
			for (int i=0;pos==-1 && i<str.length();i++){
				if (cAux==StringUtils.toLowerCase(str.charAt(i)))
					pos=i;
			}
		}

		return pos;
	}

	public static int searchStringIn(String str,boolean caseSensitive,String... strArgs){
		int pos=-1;
		String strAux;

		if (caseSensitive){
			for (int i=0;pos==-1 && i<strArgs.length;i++){
				if (str.equals(strArgs[i]))
					pos=i;
			}
		}
		else{
			strAux=StringUtils.toLowerCase(str);
			for (int i=0;pos==-1 && i<strArgs.length;i++){
				if (strAux.equals(StringUtils.toLowerCase(strArgs[i])))
					pos=i;
			}
		}

		return pos;
	}

	public static boolean charIn(char c,boolean caseSensitive,char... strArray){
		return searchCharIn(c,caseSensitive,strArray)!=-1;
	}

	public static boolean stringIn(String str,boolean caseSensitive,String... strArray){
		return searchStringIn(str,caseSensitive,strArray)!=-1;
	}

	public static boolean charIn(char c,boolean caseSensitive,String chars){
		return searchCharIn(c,caseSensitive,chars)!=-1;
	}

	/**
	 * Returns the stored element, not str. The case-sensitive path trims each element before
	 * comparing, the other doesn't, and non-String elements are skipped. The enumeration is
	 * consumed up to the match.
	 */
	public static String stringInEnumeration(String str,Enumeration enumeration,boolean caseSensitive){
		String thisStr;
		String strFound=null;
		Object object;
		String strAux;

		if (str!=null && enumeration!=null){
			if (caseSensitive){
				while (strFound==null && enumeration.hasMoreElements()){
					object=enumeration.nextElement();
					if (object instanceof String){
						thisStr=(String) object;
						if (thisStr.trim().equals(str)){
							strFound=thisStr;
						}
					}
				}
			}
			else {
				strAux=StringUtils.toLowerCase(str);
				while (strFound==null && enumeration.hasMoreElements()){
					object=enumeration.nextElement();
					if (object instanceof String){
						thisStr=(String) object;
						if (StringUtils.toLowerCase(thisStr).equals(strAux)){
							strFound=thisStr;
						}
					}
				}
			}
		}

		return strFound;
	}
	
	/**
	 * Expects entries such as map.entrySet() with String values; other element types fail the
	 * cast. Each value is trimmed and passed to StringUtils.lowerCase with the flag, while str is
	 * compared as given. The loop never breaks, so the last matching value wins.
	 */
	public static String stringInCollection(String str,Collection collection,boolean caseSensitive){
		String strCol;
		String strFound=null;
		
		if (collection!=null) {
			for (Map.Entry entry : (Collection<Map.Entry>) collection) {
				strCol=(String) entry.getValue();
				if (StringUtils.lowerCase(strCol.trim(),caseSensitive).equals(str))
					strFound=strCol;
			}
		}
		
		return strFound;
	}
	
	/**
	 * Case-sensitive lookup is a plain map.get. Otherwise key and every map key must be non-null
	 * Strings, and the first lowercased-key match in iteration order supplies the value. A match
	 * holding null doesn't end the scan.
	 */
	public static Object getMapValue(String key,Map map, boolean caseSensitive) {
		Object obj=null;
		Map.Entry entry;
		Iterator entrySet;
		String keyMap;
		
		if (map!=null) {
			if (!caseSensitive){
				key=key.toLowerCase();
				entrySet=map.entrySet().iterator();
				while (obj==null && entrySet.hasNext()) {
					entry=(Map.Entry) entrySet.next();
					keyMap=((String)entry.getKey()).toLowerCase();
					if (keyMap.equals(key))
						obj=entry.getValue();
				}
			}
			else {
				obj=map.get(key);
			}
		}
		
		return obj;
	}

	/**
	 * A null str or vector answers false without searching.
	 */
	public static boolean stringInVector(String str,Vector vector,boolean caseSensitive){
		return (str!=null && vector!=null) ? stringInEnumeration(str,vector.elements(),caseSensitive)!=null : false;
	}

	public static Object[] VectorToArray(Vector vector){
		Object[] array;
		if (vector!=null){
			array=new Object[vector.size()];
			for (int i=0;i<vector.size();i++){
				array[i]=vector.get(i);
			}
		}
		else{
			array=new Object[0];
		}
		return array;
	}

	/**
	 * Two passes: the first counts elements whose runtime class is exactly classType (subclasses
	 * don't count), the second copies them in order, so no slot stays empty. The result is still
	 * an Object[], and a null element fails at getClass.
	 */
	public static Object[] VectorToArray(Vector vector,Class classType){
		Object[] array;
		int numElements=0;
		Object obj;
		if (vector!=null){
			for (int i=0;i<vector.size();i++){
				obj=vector.get(i);
				if (obj.getClass()==classType)
					numElements++;
			}

			array=new Object[numElements];
			for (int i=0,j=0;i<vector.size();i++){
				obj=vector.get(i);
				if (obj.getClass()==classType){
					array[j]=obj;
					j++;
				}
			}
		}
		else{
			array=new Object[0];
		}
		return array;
	}

	/**
	 * Parses groups such as "a=1;b=2" with ';' as the separator. Text before the first '=' is the
	 * key and later text is the value; further '=' signs are dropped, so "k=v=w" maps k to "vw".
	 * Groups with an empty key or value are skipped, nothing is trimmed, and a repeated key keeps
	 * its last value.
	 */
	public static Map paramStringToMap(String str,char separatorGroups) {
		
		Map<String,String> map=new HashMap<>();
		StringBuilder key=new StringBuilder();
		StringBuilder value=new StringBuilder();
		boolean writingKey=true;
		boolean writingValue=false;
		char character;
		
		for (int i=0;i<str.length();i++) {
			character=str.charAt(i);
			if (character==separatorGroups) {
				if (key.length()>0 && value.length()>0) {
					map.put(key.length()>0 ? key.toString() : null,value.length()>0 ? value.toString() : null);
				}
				key.setLength(0);
				value.setLength(0);
				writingKey=true;
				writingValue=false;
			}
			else if (character=='=') {
				writingKey=false;
				writingValue=true;
			}
			else if (writingKey) {
				key.append(character);
			}
			else if (writingValue) {
				value.append(character);
			}
		}
		
		// The last group has no trailing separator, so it is stored here.
		if (key.length()>0 && value.length()>0) {
			map.put(key.length()>0 ? key.toString() : null,value.length()>0 ? value.toString() : null);
		}
		
		return map;
	}

	/**
	 * Copies values only, in the map's iteration order; keys are lost and a null map fails.
	 */
	public static Vector mapToVector(Map map) {
		Vector vector=new Vector<>();
		
		Set<Map.Entry> entrySet=map.entrySet();
		
		for (Map.Entry entry : entrySet) {
			vector.add(entry.getValue());
		}
		
		return vector;
	}
	
}
