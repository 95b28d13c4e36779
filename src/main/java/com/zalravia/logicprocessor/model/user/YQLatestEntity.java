/*
 * Wraps a NoteBookBeanModel, which holds a status string and a list of NotesBookListModel items,
 * so the whole structure can be flattened into an Android Parcel. The outer writeToParcel hands
 * body to writeParcelable, which in turn calls the inner writeToParcel. Each Parcel constructor
 * reads fields back in the same order its writeToParcel wrote them.
 */
package com.zalravia.logicprocessor.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YQLatestEntity implements Parcelable {

	private NoteBookBeanModel body;

	public NoteBookBeanModel getBody() {
		return body;
	}

	public void setBody(NoteBookBeanModel body) {
		this.body = body;
	}

	public static class NoteBookBeanModel implements Parcelable {

		private String status;
		private List<NotesBookListModel> notes;

		public List<NotesBookListModel> getNotes() {
			return notes;
		}

		public String getStatus() {
			return status;
		}

		public void setNotes(List<NotesBookListModel> notes) {
			this.notes = notes;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.status);
			// writeTypedList writes a length before the items and writes -1 for a null list, so
			// createTypedArrayList on the read side returns null rather than an empty list.
			dest.writeTypedList(this.notes);
		}

		public NoteBookBeanModel() {
		}

		protected NoteBookBeanModel(Parcel in) {
			this.status = in.readString();
			this.notes = in.createTypedArrayList(NotesBookListModel.CREATOR);
		}

		public static final Creator<NoteBookBeanModel> CREATOR = new Creator<NoteBookBeanModel>() {
			@Override
			public NoteBookBeanModel createFromParcel(Parcel source) {
				return new NoteBookBeanModel(source);
			}

			@Override
			public NoteBookBeanModel[] newArray(int size) {
				return new NoteBookBeanModel[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.body, flags);
	}

	protected YQLatestEntity(Parcel in) {
		// The class loader of NoteBookBeanModel resolves the class name that writeParcelable
		// stored; a null body reads back as null.
		this.body = in.readParcelable(NoteBookBeanModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<YQLatestEntity> CREATOR = new Parcelable.Creator<YQLatestEntity>() {
		@Override
		public YQLatestEntity createFromParcel(Parcel source) {
			return new YQLatestEntity(source);
		}

		@Override
		public YQLatestEntity[] newArray(int size) {
			return new YQLatestEntity[size];
		}
	};
}
