/*
 * Holds a list of Board objects on top of APIError; the list stays null until the setter is
 * called.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;

//------------------------------------------------------------------------------
/**
 *	BoardsList data class
 */
public class BoardsList extends APIError
{
	ArrayList<Board> boards;

	public ArrayList<Board> getBoards()
	{
		return boards;
	}

	public void setBoadrs(ArrayList<Board> boards)
	{
		this.boards = boards;
	}

    @Override
	public String toString()
	{
		// Returns the superclass's text unchanged.
		return super.toString();
	}

}
//------------------------------------------------------------------------------
