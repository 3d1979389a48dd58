/*
 * Copies zip archives to and from disk: unzip streams each entry into a target directory, and zip
 * walks a file or directory tree into a new archive. The entry-reading method hands back a stream
 * for a single entry, and the listing method returns entry names as File objects filtered by kind.
 * All methods are static, share no state, and can be called in any order.
 */
package com.evvenix.module.sns.topic.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
	public static void unzip(String zipFileName, String outputDirectory) throws Exception
	{
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		ZipEntry z;
		String name;
		File file;
		FileOutputStream out;
		try
		{
		while ((z = in.getNextEntry()) != null)
		{
			name = z.getName();
			// 是目录
			if (z.isDirectory())
			{
				// Directory entry names end with a slash, so the last character is dropped, e.g.
				// "img/" becomes "img".
				name = name.substring(0, name.length() - 1);
				file = new File(outputDirectory + File.separator + name);
				// 跳过解压到目标目录之外的条目
				if (!isInsideDirectory(outputDirectory, file))
					continue;
				file.mkdirs();
			}
			else
			{
				file = new File(outputDirectory + File.separator + name);
				// 跳过解压到目标目录之外的条目
				if (!isInsideDirectory(outputDirectory, file))
					continue;
				// Parents are created here because a file entry may come without a preceding
				// directory entry.
				file.getParentFile().mkdirs();
				file.createNewFile();
				out = new FileOutputStream(file);
				try
				{
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at the end of the current entry, so this loop copies only this
				// entry's bytes.
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
					out.flush();
				}
				}
				finally
				{
				out.close();
				}
			}
		}
		}
		finally
		{
		in.close();
		}
	}

	private static boolean isInsideDirectory(String directory, File file) throws IOException
	{
		// The trailing separator stops sibling prefixes from matching. For example, "/data/out"
		// becomes "/data/out/", so "/data/outx/a" fails, and "../a" canonicalizes to "/data/a" and
		// fails.
		String dirPath = new File(directory).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	public static void zip(String inputFile, String zipFileName) throws Exception
	{
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
		File f = new File(inputFile);
		// Entry names are relative to the input's parent, e.g. zipping "/home/u/docs" yields names
		// like "docs" + separator + "a.txt".
		zipFile(f.getAbsoluteFile().getParent() + File.separator, f.getName(), out);
		// finish writes the archive's central directory before the stream is closed.
		out.finish();
		out.close();
	}

	private static void zipFile(String basedir, String source, ZipOutputStream out) throws Exception
	{
		if (out == null)
			return;
		File f = new File(basedir + source);
		if (f.isFile())
		{ // 文件
			ZipEntry z = new ZipEntry(source);
			FileInputStream in = new FileInputStream(f);
			out.putNextEntry(z);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			in.close();
			out.closeEntry();
			return;
		}
		// 文件夹
		String fileList[] = f.list();
		if (fileList == null)
			throw new IOException("Cannot list " + f);
		// An empty directory gets an explicit entry with a trailing separator; otherwise nothing
		// in the archive would record it.
		if (fileList.length <= 0)
		{ // 没有子文件和目录
			out.putNextEntry(new ZipEntry(source + File.separator));
			out.closeEntry();
		}
		// 子文件和目录
		for (int i = 0; i < fileList.length; i++)
			zipFile(basedir, source + File.separator + fileList[i], out);
	}

	/**
	 * 得到zip包中的一个entry的inputstream
	 */
	public static InputStream getZipEntryStream(String zipFileName, String zipEntryName) throws Exception
	{
		final ZipFile zipFile = new ZipFile(zipFileName);
		// The ZipFile must stay open while the entry is read, so the wrapper closes it only when
		// the caller closes the returned stream; callers must close it.
		InputStream is = new FilterInputStream(zipFile.getInputStream(zipFile.getEntry(zipEntryName)))
		{
			@Override
			public void close() throws IOException
			{
				try
				{
					super.close();
				}
				finally
				{
					zipFile.close();
				}
			}
		};
		return is;
	}

	/**
	 * 遍历zip中的文件
	 * @param isAddFolder 是否添加文件夹名称
	 * @param isAddFile 是否添加文件
	 * @return 返回zip文件结构
	 */
	public static List<File> listZipEntries(String zipFileName, boolean isAddFolder, boolean isAddFile) throws Exception
	{
		List<File> zipList = new ArrayList<File>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
		ZipEntry z;
		String name;
		File file;
		try
		{
		while ((z = in.getNextEntry()) != null)
		{
			name = z.getName();
			// 是目录
			if (z.isDirectory())
			{
				// The resulting File objects are relative paths built from entry names and do not
				// point into any extracted location.
				name = name.substring(0, name.length() - 1);
				file = new File(name);
				if (isAddFolder)
				{
					zipList.add(file);
				}
			}
			else
			{
				file = new File(name);
				if (isAddFile)
				{
					zipList.add(file);
				}
			}
		}
		}
		finally
		{
		in.close();
		}
		return zipList;
	}
}
