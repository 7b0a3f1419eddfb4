/*
 * Orders strings by String.compareTo, comparing UTF-16 code units, so uppercase letters sort
 * before lowercase.
 */
package com.ralbenix.util;

import java.util.Comparator;

public class StringComparator implements Comparator<String>
{
   public int compareStrings( String str1, String str2 )
   {
       return str1.compareTo(str2);
   }
   
   @Override
   public int compare(String lhs, String rhs) {
      return compareStrings(lhs, rhs);
   }
}
