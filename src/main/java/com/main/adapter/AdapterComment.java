/*
 * Binds comment items to chat-row views inside a CommentView, choosing a dark or light row layout
 * from the shared theme flag in NetworkApi. Each row loads the commenter's avatar through the
 * shared ImageLoader and shows the name, text, date and a like count taken from the likes array.
 * The like icon is marked when the current user id from CommentView is among the likers. Tapping
 * the avatar opens the user's Facebook page, and tapping like passes the comment id back to the
 * CommentView at most once per row binding.
 */
package com.main.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.R;
import com.main.data.common.ItemComment;
import com.main.data.images.Setting;
import com.main.flipboardpaper.view.CommentView;
import com.main.network.NetworkApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterComment extends ArrayAdapter<ItemComment> {
     LayoutInflater inflater;
     /**
      * Rows come from this list, not from ArrayAdapter's own storage, which the constructor leaves
      * empty, so getCount and getView must both read it.
      */
     private List<ItemComment>listComment;
     private CommentView context;
     private ImageLoader imageLoader=null ;
     public AdapterComment(CommentView context, int textViewResourceId,
                  List<ItemComment> list) {
         super(context, textViewResourceId);
         this.context = context;
         this.listComment=list;
         inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // resume() undoes any earlier pause of the shared singleton loader, so avatar requests
         // made in getView are processed.
         imageLoader = ImageLoader.getInstance();
            imageLoader.resume();

     }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {
           View row=convertView;
           // A recycled row keeps the layout it was inflated with, so a theme change only affects
           // rows inflated afterwards.
           if (row==null) {    	
        	   if (NetworkApi.getInstance().data.IS_THEME_DARK) {
        		   row = inflater.inflate(R.layout.item_chat_dark, parent, false);
				}else {
					row = inflater.inflate(R.layout.item_chat, parent, false);
				}    
           }
           final ItemComment itemComment=listComment.get(position);
           final LinearLayout layout = (LinearLayout) row.findViewById(R.id.linearLayout_body_itemchat);

           
           ImageView icon_avatar=(ImageView) row.findViewById(R.id.imageView_icon_avatar);
           // The avatar is the Facebook Graph API profile picture for the comment's user id.
           String url="https://graph.facebook.com/"+itemComment.getIdUser()+"/picture";
    
           this.imageLoader.displayImage(url,icon_avatar, Setting.optionsComment,null);
           // The listener is replaced on every bind and captures this position's item, so a
           // recycled row acts on the comment it now shows.
           icon_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					onClickAvatar(itemComment.getIdUser());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
           TextView textViewName=(TextView) row.findViewById(R.id.textView_name);
           textViewName.setText(itemComment.getName());
         
           TextView textViewComment=(TextView) row.findViewById(R.id.textView_comment);
           textViewComment.setText(itemComment.getComment());
           
           TextView textView_comment_tottal_like=(TextView) row.findViewById(R.id.textView_comment_tottal_like);
           // With no likes array the count shows 0.
           if (itemComment.getJsonArrayLikes()!=null) {
        	   textView_comment_tottal_like.setText(itemComment.getJsonArrayLikes().length()+"");
		}else {
			textView_comment_tottal_like.setText("0");
		}
           
           TextView textView_comment_date=(TextView) row.findViewById(R.id.textView_comment_date);
           textView_comment_date.setText(itemComment.getDate());
           
           // isLiked becomes true when any trimmed entry of the likes array has the same hashCode
           // as CommentView.idUserCurrent. A null likes array throws inside the loop; the
           // exception is caught and printed, and isLiked stays false.
           boolean isLiked=false;
           try {
        	   if (CommentView.idUserCurrent!=null) {
        		   for (int i = 0; i < itemComment.getJsonArrayLikes().length(); i++) {
     				   if (itemComment.getJsonArrayLikes().getString(i).trim().hashCode()==CommentView.idUserCurrent.hashCode()) {
     					   isLiked=true;
     					   break;
     				   }
     			   }
			   }
        		   
			} catch (Exception e) {
				e.printStackTrace();
			}
           
           //like comment
           // Cleared by the first tap, so a comment is liked once from this row.
           final boolean[] canClickLike = { !isLiked };
           final ImageView imageview_comment_like = (ImageView) row.findViewById(R.id.imageview_comment_like);
           imageview_comment_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (canClickLike[0]) {
						// The flag is cleared before calling onClickLike, so if that call throws,
						// the icon is left unchanged and later taps on this binding do nothing.
						canClickLike[0] = false;
						context.onClickLike(itemComment.getcID());
						imageview_comment_like.setBackgroundResource(R.drawable.icon_liked);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
           // The liked icon is the same in both themes, and only the unliked icon depends on the
           // theme flag.
           if (isLiked) {
        	   imageview_comment_like.setBackgroundResource(R.drawable.icon_liked);
           }else{
        	   if (NetworkApi.getInstance().data.IS_THEME_DARK) {
             	   imageview_comment_like.setBackgroundResource(R.drawable.icon_like2);
        	   }else{
        		   imageview_comment_like.setBackgroundResource(R.drawable.icon_like1);
        	   }
        	   
           }
           
           return row;
    }
       private void onClickAvatar(String idUser){
   		try {
                      String url = "fb://page/"+idUser;
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                      context.startActivity(intent);
              } catch (ActivityNotFoundException e) {
            	  	 String url = "http://facebook.com/"+idUser;
                      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                      context.startActivity(intent);
              }
   	}
      
      @Override
      public int getCount() {
          return this.listComment.size();
      }
}
