/*
 * Models a slash-separated folder path as a list of names, and folds '.' and '..' away when it is
 * parsed from a string. Paths that climb above the root are refused. The list can then grow or
 * shrink at either end, be iterated name by name, and be rendered back to a string with a leading
 * slash. Equality and hashing both use a lower-cased copy of the names, so paths that differ only
 * in letter case are equal and hash alike, while toString keeps the case as stored.
 */
package com.amazon.clouddrive.device.client;

import com.amazon.clouddrive.device.exception.InvalidParameterException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Path implements Iterable<String>
{
    public final String CURRENT_FOLDER = ".";
    public final String PARENT_FOLDER = "..";

    /**
     * Names in order from the root; an empty list is the root itself.
     */
    private LinkedList<String> path = new LinkedList<String>();

    public Path()
    {
    }

    public Path(final String path) throws InvalidParameterException
    {
        if (path == null)
        {
            throw new InvalidParameterException("null path");
        }

        int skipCount = 0;
        final String[] pieces = path.split("/");

        // Walks from the last piece back to the first so each '..' is counted before the name it
        // cancels is reached; e.g. 'a/b/../c' keeps c, counts one skip, drops b, keeps a, giving
        // [a, c].
        for (int index = pieces.length - 1; index >= 0; --index)
        {
            final String piece = pieces[index];
            if (CURRENT_FOLDER.equals(piece))
            {
                // current folder: nothing to add
            }
            else if (PARENT_FOLDER.equals(piece))
            {
                ++skipCount;
            }
            else if (piece.length() != 0)
            {
                // Empty pieces come from a leading or doubled slash and are ignored; a real name
                // is dropped while any '..' is still owed.
                if (skipCount > 0)
                {
                    --skipCount;
                }
                else
                {
                    this.path.addFirst(piece);
                }
            }
        }

        // A '..' left over means more parents than names, e.g. '../x', so the path is refused.
        if (skipCount > 0)
        {
            throw new InvalidParameterException("path goes above the root: " + path);
        }
    }

    public boolean isRoot()
    {
        return path.isEmpty();
    }

    /**
     * Throws NoSuchElementException from LinkedList when the path is the root.
     */
    public String removeLast()
    {
        return path.removeLast();
    }

    public void append(final String element)
    {
        path.addLast(element);
    }

    public void prepend(final String element)
    {
        path.addFirst(element);
    }

    @Override
    public Iterator<String> iterator()
    {
        return path.iterator();
    }

    @Override
    public String toString()
    {
        final String string;
        if (isRoot())
        {
            string = "/";
        }
        else
        {
            final StringBuilder result = new StringBuilder();
            for (final String element : path)
            {
                result.append("/");
                result.append(element);
            }
            string = result.toString();
        }
        return string;
    }

    @Override
    public int hashCode()
    {
        return comparablePath().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        final boolean equal;
        if (this == obj)
        {
            equal = true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            equal = false;
        }
        else
        {
            final Path other = (Path)obj;
            equal = (comparablePath().equals(other.comparablePath()));
        }
        return equal;
    }

    /**
     * @return a lower-case list of the path
     */
    private List<String> comparablePath()
    {
        final List<String> result = new LinkedList<String>();
        for (final String element : path)
        {
            result.add(element.toLowerCase());
        }
        return result;
    }
    
    /**
     * Joins a name onto a path string, adding one slash only if the path does not already end in
     * one; e.g. ('/a', 'b') gives '/a/b' and ('/', 'b') gives '/b'. The path must be non-empty or
     * charAt throws.
     */
    public static String append(final String path, final String name)
    {
        final StringBuilder newPath = new StringBuilder(path);
        if (newPath.charAt(newPath.length() - 1) != '/')
        {
            newPath.append('/');
        }
        newPath.append(name);
        return newPath.toString();
    }
}
