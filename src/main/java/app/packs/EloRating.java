/*
 * Keeps a player's Elo rating and game count, updates them after each result and carries them
 * between Android components as a Parcel.
 */
package app.packs;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EloRating implements Parcelable {
   public double rating;
   public int gameCount;
   public static final EloRatingCreator CREATOR = new EloRatingCreator(null);

   /**
    * A score of 0 is a loss and 1 a win. On a loss to someone more than 350 below, or a win over
    * someone more than 350 above, the opponent counts as exactly 350 away, so 1500 losing to 1000
    * is computed as losing to 1150. The rating never drops below 0.
    */
   public final void update(double opponentRating, double score) {
      if ((double)0.0F == score && this.rating - opponentRating > (double)350.0F) {
         opponentRating = this.rating - (double)350.0F;
      } else if ((double)1.0F == score && this.rating - opponentRating < (double)-350.0F) {
         opponentRating = this.rating + (double)350.0F;
      }

      this.rating = Math.max((double)0.0F, this.rating + this.kFactor() * (score - this.expectedScore(opponentRating)));
      ++this.gameCount;
   }

   public final double kFactor() {
      // Below 2300 the step shrinks as games are played: 97.7 at the first game, about 40.9 after
      // 19 games, and 22 from 54 games on. At 2300 and up it is 20.
      return this.rating < (double)2300.0F ? Math.max((double)22.0F, -18.96 * Math.log((double)(this.gameCount + 1)) + 97.7) : (double)20.0F;
   }

   public final double expectedScore(double opponentRating) {
      return (double)1.0F / ((double)1.0F + Math.pow((double)10.0F, (double)(-(this.rating - opponentRating)) / (double)400.0F));
   }

   public final double getRating() {
      return this.rating;
   }

   public final int getGameCount() {
      return this.gameCount;
   }

   public EloRating(double rating, int gameCount) {
      this.rating = rating;
      this.gameCount = gameCount;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      // The rating and then the count are written in the order the Parcel constructor reads them
      // back.
      parcel.writeDouble(this.rating);
      parcel.writeInt(this.gameCount);
   }

   public EloRating(Parcel parcel) {
      this(parcel.readDouble(), parcel.readInt());
   }

   public EloRating(Parcel parcel, DefaultConstructorMarker constructorMarker) {
      this(parcel);
   }

   public static final class EloRatingCreator implements Creator<EloRating> {
      public EloRatingCreator() {
      }

      @Override
      public EloRating createFromParcel(Parcel parcel) {
         return new EloRating(parcel, null);
      }

      @Override
      public EloRating[] newArray(int size) {
         return new EloRating[size];
      }

      public EloRatingCreator(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
