/*
 * An outline or annotation action that opens a file. The constructor keeps the raw path and launch
 * mode, and it also builds a normalized form of the path. When the action is drawn, it writes a
 * unique reference to a LaunchActionResource made from this action, and the package-private
 * getters expose the normalized path and mode within the package.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class FileOpenAction extends OutlineAnnotationAction
{
    private String filePath = "";
    private String normalizedPath = "";
    private FileLaunchMode launchMode;

    /**
     * With no mode given, UserPreference is used.
     */
    public FileOpenAction(String filePath)
	{
        this(filePath, FileLaunchMode.UserPreference);
    }

	public FileOpenAction(String filePath, FileLaunchMode fileLaunchMode)
	{
		String[] NAMES = Resource.getNames();
		this.filePath = filePath;
		launchMode = fileLaunchMode;
		String path;
		// The path is trimmed and then prefixed with a slash, and trimming throws
		// NullPointerException for a null path.
		path = filePath.trim();
		path = "/" + path;

		// strip the first colon, e.g. the one after a drive letter
		int colonIdx = path.indexOf(':');
		// The first colon is removed only when Resource.getNames() returns non-null. In that case
		// "C:\docs\a.pdf" becomes "/C/docs/a.pdf".
		if (colonIdx != -1 && NAMES != null)
		{
			path = path.substring(0, colonIdx) + path.substring(colonIdx + 1);
		}
		// replace \ with /
		path = path.replace('\\', '/');
		normalizedPath = path;
	}

    public void draw(DocumentWriter writer)
    {
        // Calls requireLicense on the writer's document before the action's resource reference is
        // written.
        writer.getDocument().requireLicense(3);
        writer.writeReferenceUnique(new LaunchActionResource(this));
    }

    String getNormalizedPath()
    {
        return normalizedPath;
    }

    FileLaunchMode getLaunchMode()
    {
        return this.launchMode;
    }
}
