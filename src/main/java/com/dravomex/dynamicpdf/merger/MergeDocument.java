package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

/**:zh_CN:
 * {@code MergeDocument} 对象表示一个经过修改的 PDF 文档,该文档使用来自一个或多个预先存在的 PDF 文件的数据.
 */
public class MergeDocument extends Document {
  /**:zh_CN:
   * 一个表示初始页条目的 {@code PdfObject} 对象.
   */
  private PdfObject initialPageEntries = null;
  /**:zh_CN:
   * 一个表示 XMP metadata 流的 {@code ReferenceObject} 对象.
   */
  private ReferenceObject metadataObject = null;
  /**:zh_CN:
   * 一个表示目录（根）条目的 {@code PdfDictionary} 对象.
   */
  private PdfDictionary rootEntries = null;

  /**:zh_CN:
   * 使用默认设置初始化 {@code MergeDocument} 类的新实例.
   */
  public MergeDocument() {
    this.requireLicense(4);
  }

  /**:zh_CN:
   * 使用指定文件初始化 {@code MergeDocument} 类的新实例.
   * @param filePath 一个 {@code String} 对象，表示文件的路径.
   * @exception Exception Exception
   */
  public MergeDocument(String filePath) throws Exception {
    this(new PdfDocument(filePath), MergeOptions.getAll());
  }

  /**:zh_CN:
   * 使用指定文件初始化 {@code MergeDocument} 类的新实例.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @exception Exception Exception
   */
  public MergeDocument(PdfDocument file) throws Exception {
    this(file, MergeOptions.getAll());
  }

  /**:zh_CN:
   * 使用指定文件和 {@link MergeOptions MergeOptions} 初始化 {@code MergeDocument} 类的新实例.
   * @param filePath 一个 {@code String} 对象，表示文件的路径.
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @exception Exception Exception
   */
  public MergeDocument(String filePath, MergeOptions options)
      throws Exception {
    this(new PdfDocument(filePath), options);
  }

  /**:zh_CN:
   * 使用指定文件和 {@link MergeOptions MergeOptions} 初始化 {@code MergeDocument} 类的新实例.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @exception Exception Exception
   */
  public MergeDocument(PdfDocument file, MergeOptions options)
      throws Exception {
    super();
    super.requireLicense(4);
    appendAll(file, createMerger(options, this, file), true);
  }

  /**:zh_CN:
   * 使用指定文件初始化 {@code MergeDocument} 类的新实例.
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @param startPage 源文档中第一页的索引
   * @param endPage 源文档中最后一页的索引
   * @exception Exception Exception
   */
  public MergeDocument(String filePath, int startPage, int endPage)
      throws Exception {
    this(new PdfDocument(filePath), startPage, endPage, MergeOptions
      .getAll());
  }

  /**:zh_CN:
   * 使用指定文件初始化 {@code MergeDocument} 类的新实例.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param startPage 源文档中第一页的索引
   * @param endPage 源文档中最后一页的索引
   * @exception Exception Exception
   */
  public MergeDocument(PdfDocument file, int startPage, int endPage)
      throws Exception {
    this(file, startPage, endPage, MergeOptions.getAll());
  }

  /**:zh_CN:
   * 使用指定文件和 {@link MergeOptions MergeOptions} 初始化 {@code MergeDocument} 类的新实例.
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @param startPage 源文档中第一页的索引
   * @param endPage 源文档中最后一页的索引
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @exception Exception Exception
   */
  public MergeDocument(String filePath, int startPage, int endPage,
      MergeOptions options) throws Exception {
    this(new PdfDocument(filePath), startPage, endPage, options);
  }

  /**:zh_CN:
   * 使用指定文件和 {@link MergeOptions MergeOptions} 初始化 {@code MergeDocument} 类的新实例.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param startPage 源文档中第一页的索引
   * @param endPage 源文档中最后一页的索引
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @exception Exception Exception
   */
  public MergeDocument(PdfDocument file, int startPage, int endPage,
      MergeOptions options) throws Exception {
    super();
    super.requireLicense(4);
    appendRange(file,startPage,endPage, createMerger(options, this,
      file), true);
  }

  /**:zh_CN:
   * 将指定文件中的所有页面附加到当前 PDF 文档中.
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(String, MergeOptions)
   */
  public AppendedPage[] append(String filePath) throws Exception {
    return append(new PdfDocument(filePath), MergeOptions.getAppend());
  }

  /**:zh_CN:
   * 将指定文件中的所有页面附加到当前 PDF 文档中.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(PdfDocument, MergeOptions)
   */
  public AppendedPage[] append(PdfDocument file) throws Exception {
    return appendRange(file, 1, file.getPages().size(), createMerger(
      MergeOptions.getAppend(), this, file), false);
  }

  /**:zh_CN:
   * 将指定文件中的所有页面附加到当前 PDF 文档中, 使用 {@link MergeOptions MergeOptions} 指定追加方式. 
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(String)
   * @see MergeOptions
   */
  public AppendedPage[] append(String filePath, MergeOptions options)
      throws Exception {
    PdfDocument file = new PdfDocument(filePath);
    return appendAll(file, createMerger(options, this, file), false);
  }

  /**:zh_CN:
   * 将指定文件中的所有页面附加到当前 PDF 文档中, 使用 {@link MergeOptions MergeOptions} 指定追加方式. 
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(PdfDocument)
   * @see MergeOptions
   */
  public AppendedPage[] append(PdfDocument file, MergeOptions options)
      throws Exception {
    return appendRange(file, 1, file.getPages().size(), createMerger(
      options, this, file), false);
  }

  /**:zh_CN:
   * 将指定文件中指定范围的页面附加到当前 PDF 文档中.
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @param startPage 开始追加源文档的页面索引
   * @param endPage 结束追加源文档的页面索引
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(String, int, int, MergeOptions)
   */
  public AppendedPage[] append(String filePath, int startPage,
      int endPage) throws Exception {
    return append(new PdfDocument(filePath), startPage, endPage,
      MergeOptions.getAppend());
  }

  /**:zh_CN:
   * 将指定文件中指定范围的页面附加到当前 PDF 文档中.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param startPage 开始追加源文档的页面索引
   * @param endPage 结束追加源文档的页面索引
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(PdfDocument, int, int, MergeOptions)
   */
  public AppendedPage[] append(PdfDocument file, int startPage,
      int endPage) throws Exception {
    return appendRange(file, startPage, endPage, createMerger(
      MergeOptions.getAppend(), this, file), false);
  }

  /**:zh_CN:
   * 将指定文件中指定范围的页面附加到当前 PDF 文档中, 使用 {@link MergeOptions MergeOptions} 指定追加方式. 
   * @param filePath 一个 {@code String} 对象，表示文件的路径
   * @param startPage 开始追加源文档的页面索引
   * @param endPage 结束追加源文档的页面索引
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(String, int, int)
   * @see MergeOptions
   */
  public AppendedPage[] append(String filePath, int startPage,
      int endPage, MergeOptions options) throws Exception {
    PdfDocument file = new PdfDocument(filePath);
    return appendRange(file, startPage, endPage, createMerger(options,
      this, file), false);
  }

  /**:zh_CN:
   * 将指定文件中指定范围的页面附加到当前 PDF 文档中, 使用 {@link MergeOptions MergeOptions} 指定追加方式. 
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param startPage 开始追加源文档的页面索引
   * @param endPage 结束追加源文档的页面索引
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   * @see #append(PdfDocument, int, int)
   * @see MergeOptions
   */
  public AppendedPage[] append(PdfDocument file, int startPage,
      int endPage, MergeOptions options) throws Exception {
    return appendRange(file, startPage, endPage, createMerger(options,
      this, file), false);
  }

  /**:zh_CN:
   * 将另一个 {@code PdfDocument} 文档中的所有页面追加到此 {@code MergeDocument} 中.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param merger 一个 {@code PageAppender} 对象，表示合并器.
   * @param includeAll 一个 {@code boolean} 标志，构造时为 {@code true}，追加时为 {@code false}.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   */
  private AppendedPage[] appendAll(PdfDocument file,
      PageAppender merger, boolean includeAll) throws Exception {
    int first = 1;
    int last = file.getPages().size();
    AppendedPage[] result = appendRange(file,first,last,merger,includeAll);
    return result;
  }

  /**:zh_CN:
   * 将另一个 {@code PdfDocument} 文档中的指定页面范围追加到此 {@code MergeDocument} 中.
   * @param file 表示要追加的 PDF 文档的 {@code PdfDocument} 对象.
   * @param startPage 开始追加源文档的页面索引
   * @param endPage 结束追加源文档的页面索引
   * @param merger 一个 {@code PageAppender} 对象，表示合并器.
   * @param includeAll 一个 {@code boolean} 标志，构造时为 {@code true}，追加时为 {@code false}.
   * @return 一个 {@code AppendedPage[]} 数组，表示本次追加的页面.
   * @exception Exception Exception
   */
  private AppendedPage[] appendRange(PdfDocument file,
      int startPage, int endPage, PageAppender merger,
      boolean includeAll) throws Exception {
    AppendedPage[] result = merger.appendPages(startPage, endPage - startPage + 1);
    return result;
  }

  /**:zh_CN:
   * 使用指定的 {@link MergeOptions MergeOptions} 创建合并器.
   * @param options 一个 {@code MergeOptions} 对象，表示合并选项.
   * @param target 表示目标文档的 {@code MergeDocument} 对象.
   * @param source 表示源文档的 {@code PdfDocument} 对象.
   * @return 一个 {@code PageAppender} 对象，表示本次合并.
   */
  static PageAppender createMerger(
      MergeOptions options, MergeDocument target, PdfDocument source) {
    PageAppender result = options.createMerger(target,source);
    return result;
  }

  /**:zh_CN:
   * 合并两个 PDF 文件.
   * @param firstPdfFile 一个 {@code String} 对象，表示一个 PDF 文件的路径.
   * @param secondPdfFile 一个 {@code String} 对象，表示一个 PDF 文件的路径.
   * @return 一个 {@code MergeDocument} 对象，表示合并后的文档.
   * @exception Exception Exception
   * @see #append(String, MergeOptions)
   * @see #append(PdfDocument, MergeOptions)
   */
  public static MergeDocument merge(String firstPdfFile,
      String secondPdfFile) throws Exception {
    return MergeDocument.merge(new PdfDocument(firstPdfFile),MergeOptions
      .getAll(),new PdfDocument(secondPdfFile),MergeOptions.getAppend());
  }

  /**:zh_CN:
   * 合并两个 PDF 文件.
   * @param firstPdfFile 一个 {@code PdfDocument} 对象，表示一个 PDF 文件.
   * @param secondPdfFile 一个 {@code PdfDocument} 对象，表示一个 PDF 文件.
   * @return 一个 {@code MergeDocument} 对象，表示合并后的文档.
   * @exception Exception Exception
   * @see #append(String, MergeOptions)
   * @see #append(PdfDocument, MergeOptions)
   */
  public static MergeDocument merge(PdfDocument firstPdfFile,
      PdfDocument secondPdfFile) throws Exception {
    return MergeDocument.merge(firstPdfFile,MergeOptions.getAll(),secondPdfFile,MergeOptions
      .getAppend());
  }

  /**:zh_CN:
   * 使用 {@link MergeOptions MergeOptions} 参数合并两个 PDF 文件. 
   *
   * @param firstPdfFile 一个 {@code String} 对象，表示一个 PDF 文件的路径.
   * @param firstFileMergeOptions 一个 {@code MergeOptions} 对象，表示合并选项.
   * @param secondPdfFile 一个 {@code String} 对象，表示一个 PDF 文件的路径.
   * @param secondFileMergeOptions 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@code MergeDocument} 对象，表示合并后的文档.
   * @exception Exception Exception
   * @see #append(String, MergeOptions)
   * @see #append(PdfDocument, MergeOptions)
   * @see MergeOptions
   */
  public static MergeDocument merge(String firstPdfFile,
      MergeOptions firstFileMergeOptions, String secondPdfFile,
      MergeOptions secondFileMergeOptions) throws Exception {
    return MergeDocument.merge(new PdfDocument(firstPdfFile),firstFileMergeOptions,new PdfDocument(secondPdfFile)
      , secondFileMergeOptions);
  }

  /**:zh_CN:
   * 使用 {@link MergeOptions MergeOptions} 参数合并两个 PDF 文件. 
   *
   * @param firstPdfFile 一个 {@code PdfDocument} 对象，表示一个 PDF 文件.
   * @param firstFileMergeOptions 一个 {@code MergeOptions} 对象，表示合并选项.
   * @param secondPdfFile 一个 {@code PdfDocument} 对象，表示一个 PDF 文件.
   * @param secondFileMergeOptions 一个 {@code MergeOptions} 对象，表示合并选项.
   * @return 一个 {@link MergeDocument MergeDocument} 对象，表示合并后的文档.
   * @exception Exception Exception
   * @see #append(String, MergeOptions)
   * @see #append(PdfDocument, MergeOptions)
   * @see MergeOptions
   */
  public static MergeDocument merge(PdfDocument firstPdfFile,
      MergeOptions firstFileMergeOptions, PdfDocument secondPdfFile,
      MergeOptions secondFileMergeOptions) throws Exception {
    MergeDocument result = new MergeDocument(firstPdfFile,
      firstFileMergeOptions);
    result.append(secondPdfFile, secondFileMergeOptions);
    return result;
  }

  /**:zh_CN:
   * 获取文档在打开时默认显示的页面的索引.
   * @return 文档在打开时将显示的页面的索引.
   */
  @Override
  public int getInitialPage() {
    return super.getInitialPage();
  }

  /**:zh_CN:
   * 设置文档在打开时要显示的页面索引.
   * @param startupPageIndex 文档在打开时将显示的页面索引.
   */
  @Override
  public void setInitialPage(int startupPageIndex) {
    this.initialPageEntries = null;
    super.setInitialPage(startupPageIndex);
  }

  /**:zh_CN:
   * 获取文档打开时页面的缩放方式.
   * @return 表示文档在打开时显示的区域的缩放参数的 {@code PageZoom} 表示.
   * @see PageZoom PageZoom
   */
  @Override
  public PageZoom getInitialPageZoom() {
    return super.getInitialPageZoom();
  }

  /**:zh_CN:
   * 设置文档打开时页面的缩放方式.
   * @param startupPageZoom 表示文档在打开时显示的区域的缩放参数的 {@code PageZoom} 表示.
   * @see PageZoom PageZoom
   */
  @Override
  public void setInitialPageZoom(PageZoom startupPageZoom) {
    this.initialPageEntries = null;
    super.setInitialPageZoom(startupPageZoom);
  }

  /**:zh_CN:
   * 获取与文档关联的 XMP (eXtensible Metadata Platform) 元数据.
   * @return 与文档关联的 {@code XmpMetadata} 对象.
   */
  @Override
  public XmpMetadata getXmpMetadata() {
    return super.getXmpMetadata();
  }

  /**:zh_CN:
   * 设置与文档关联的 XMP (eXtensible Metadata Platform) 元数据.
   * @param metadata 一个 {@code XmpMetadata} 对象，表示与文档关联的 XMP 元数据.
   */
  @Override
  public void setXmpMetadata(XmpMetadata metadata) {
    this.metadataObject = null;
    super.setXmpMetadata(metadata);
  }


  @Override protected void drawRootEntries(DocumentWriter writer) {
    super.drawRootEntries(writer);
    if (this.rootEntries != null) {
      this.rootEntries.drawEntries(writer);
    }
  }

  @Override 
  protected void writeMetadata(DocumentWriter writer) {
    String[] table = PdfDocument.getStringTable();
    if (this.metadataObject != null) {
      writer.writeName(text_Metadata);
      writer.writeReference(new XmpMetadataResource(this.metadataObject, this));
      if (table != null) {
        return;
      }
    }
    super.writeMetadata(writer);
  }

  PdfObject getInitialPageEntries() {
    return this.initialPageEntries;
  }

  public void setInitialPageEntries(PdfObject value) {
    this.initialPageEntries = value;
  }

  PdfDictionary getRootEntries() {
    return this.rootEntries;
  }
  
  public void setRootEntries(PdfDictionary value) {
    this.rootEntries = value;
  }

  ReferenceObject getMetadataObject() {
    return this.metadataObject;
  }
  
  public void setMetadataObject(ReferenceObject value) {
    this.metadataObject = value;
  }

  @Override 
  protected void writeOpenDestination(DocumentWriter writer) {
    String[] table = PdfDocument.getStringTable();
    if (this.initialPageEntries == null) {
      super.writeOpenDestination(writer);
      if (table != null) {
        return;
      }
    }
    this.initialPageEntries.draw(writer);
  }
}
