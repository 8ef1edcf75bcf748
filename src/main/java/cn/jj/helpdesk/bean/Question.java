/*
 * An immutable title-and-answer pair that travels between screens as a Parcelable. writeToParcel
 * and CREATOR must use the same field order.
 */
package cn.jj.helpdesk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A common question and its answer, handed to QuestionActivity in the "Questions" extra. */
public class Question implements Parcelable {
	private final String title;
	private final String answer;

	public Question(String title, String answer) {
		this.title = title;
		this.answer = answer;
	}

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Title goes first and answer second; createFromParcel reads them back in this order.
		dest.writeString(title);
		dest.writeString(answer);
	}

	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readString becomes the title.
			return new Question(source.readString(), source.readString());
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};
}
