/*
 * Copies a graph of MobilePage objects into a parallel graph of MenuPage mirrors, and prints
 * either kind of graph to standard output. getMenuPage walks the graph depth first from the top
 * page. At each page it copies title, memo and linkages into the mirror, and points every followed
 * Linkage at a new mirror. The tracing table holds only the pages on the current path, which stops
 * loops. The static log methods recurse along linked pages, printing titles, memos and links.
 */
package com.jallaria.mobile.menu;

public class PageTracker
{
 MobilePage topPage = null;
 MenuPage menuPage = null;
 // the pages on the path being traced, each with its mirror
 java.util.Hashtable tracing = new java.util.Hashtable();
 
 public PageTracker(MobilePage tp)
 {
  // With a null top page no mirror is made, so getMenuPage returns null.
  if( tp != null ) menuPage = new MenuPage();
  topPage = tp;  
 }
 
 public MenuPage getMenuPage()
 {
  trace(topPage, menuPage);
  return menuPage;
 }
 
 private void trace(MobilePage dp, MenuPage mp)
 {
  if( dp == null ) return;
  tracing.put(dp, mp);
  Linkage[] lks = dp.getLinkages();
  mp.setTitle( dp.getTitle() );
  mp.setMemo( dp.getMemo() );
  // The mirror receives the same Linkage array, so the rewiring below changes the links seen
  // through both dp and mp.
  mp.setLinkages(lks);
    
  Linkage lk = null;
  for(int i=0; i<lks.length; i++)
  {
   lk = lks[i];
   if( lk.hasLinkedPage() )
   {
    // The target must be read before setLinkedMobilePage below replaces it with the mirror, or the
    // walk would descend into the empty mirror.
    MobilePage dpp = lk.getLinkedMobilePage();
    // A link back to a page on the path points at that page's mirror and is not traced again.
    if( tracing.containsKey(dpp) ) { lk.setLinkedMobilePage( (MenuPage)tracing.get(dpp) ); continue; }
    MenuPage   mpp = new MenuPage();
    mpp.setLinkParam( lk.getName() );
    mpp.setSuperPageLinkage(lk);
    lk.setLinkedMobilePage(mpp);   	       
    trace(dpp, mpp);
   } 
  }
  // Once its branch is done the page leaves the table, so only ancestors stay in it; a page
  // reached by two separate paths, such as A to B to D and A to C to D, gets two mirrors.
  tracing.remove(dp);
 }
 
 public static void copyContent(MobilePage dp, MenuPage mp)
 {
  
 }
 
 
 public static void logTrace(MobilePage dp) 
 {
  if( dp == null ) return;
  Linkage[] lks = dp.getLinkages();
  Title t = dp.getTitle();
  String tname = "";
  if( t != null ) tname = dp.getTitle().toString();
  System.out.println("---> " + tname);
  Memo m = dp.getMemo();
  String mname = "";
  if( m != null )
  {
   if( m instanceof SqlMemo )
   {
    SqlMemo sqlmemo = (SqlMemo)m;
    mname = sqlmemo.getSql();
    System.out.println("sql memo : " + mname);
    System.out.println("qmark names : " + sqlmemo.getQmarkNamesString() );	    
   }
   else if( m instanceof Memo )
   {
    mname = dp.getMemo().toString();
    System.out.println("string memo: " + mname);	   
   }
   else
   {
    mname = dp.getMemo().toString();	   
    System.out.println("unknown memo class : " + m.getClass().getName());
    System.out.println("memo: " + mname);
   }
  }
    
  // Unlike trace, nothing here records visited pages, so the links followed must not loop back.
  for(int i=0; i<lks.length; i++)
  {
   Linkage lk = lks[i];
   if( lk.hasLinkedPage() )
   {
    System.out.println( "link: " + lk.getName() + "------->" + lk.getLinkedMobilePage().getTitle());
    logTrace( lk.getLinkedMobilePage() );
   } 
   else
    System.out.println( "connected page is null  " );
  
  }
 }

 public static void logTraceMenuPage( MenuPage dp)
 {
  logTraceMenuPage( 0, dp );
 } 
 
 private static void logTraceMenuPage( int depth, MenuPage dp) 
 {
  
  if( dp == null ) return;
  Linkage[] lks = dp.getLinkages();
  Title t = dp.getTitle();
  String tname = "";
  if( t != null ) tname = dp.getTitle().toString();
  System.out.println("---" + tname);
  Memo m = dp.getMemo();
  String mname = null;
  if( m != null )
  {
   if( m instanceof SqlMemo )
   {
    SqlMemo sqlmemo = (SqlMemo)m;
    mname = sqlmemo.getSql();
    System.out.println("sql memo : " + mname);
    System.out.println("qmark names : " + sqlmemo.getQmarkNamesString() );	    
    mname = "sql memo : " + mname;
   }
   else if( m instanceof Memo )
   {
    mname = dp.getMemo().toString();
    System.out.println("string memo: " + mname);	   
   }
   else
   {
    mname = dp.getMemo().toString();	   
    System.out.println("unknown memo class : " + m.getClass().getName());
    System.out.println("memo: " + mname);
   }
  }
    
  for(int j=0; j<depth;j++) System.out.print(" ");
  
  for(int j=0; j<depth;j++) System.out.print(" ");  
  System.out.println("memo:"+mname);
  for(int i=0; i<lks.length; i++)
  {
   Linkage lk = lks[i];
   for(int j=0; j<depth;j++) System.out.print(" ");
   System.out.println("link:"+lk);
   if( lk.hasLinkedPage() )
   {
    // Each linked Linkage is cast to Menu to reach its page, so every linked Linkage of a MenuPage
    // must be a Menu.
    logTraceMenuPage( depth+1, ((Menu)lk).getLinkedPage() );
   }
  }
 }
 
}
