/*
 * Keeps the local user row, and the settings and devices tied to it, in line with the account that
 * LoginInfoServer reports as logged in. Each lookup reads the current account from a new
 * LoginInfoServer and queries the user table by its id column. That logged-in account is the state
 * every method shares. saveUserInfo applies a login response in a fixed order. It writes profile
 * fields into the user row, then hands goal, setting and device data to OtherServer, SetServer and
 * BtDevServer. storeInfo and storeImage save locally edited profile data through the same DAO.
 */
package com.ixdevia.weilyne.models.database.servers;

import android.content.Context;

import com.ixdevia.weilyne.constant.Producter;
import com.ixdevia.weilyne.constant.Sex;
import com.ixdevia.weilyne.models.database.DatabaseHelper;
import com.ixdevia.weilyne.models.database.FBDBTools;
import com.ixdevia.weilyne.models.database.entity.BtDev;
import com.ixdevia.weilyne.models.database.entity.Other;
import com.ixdevia.weilyne.models.database.entity.User;
import com.ixdevia.weilyne.models.newwork.response.AimSetdata;
import com.ixdevia.weilyne.models.newwork.response.Logindata;
import com.ixdevia.weilyne.models.newwork.response.MacInfo;
import com.ixdevia.weilyne.models.newwork.response.ParamSetdata;
import com.ixdevia.weilyne.models.newwork.response.UserInfodata;
import com.j256.ormlite.dao.Dao;

import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class UserInfoServer
{
    /**
     * ORMLite DAO for User rows keyed by a String id, taken from the shared DatabaseHelper in the
     * constructor.
     */
    public Dao<User, String> userDao;
    private LoginInfoServer     loginInfoServer;
    private OtherServer         otherServer;
    private Context             context;

    /**
     * Any SQLException from getting the DAO or building the helper servers propagates to the
     * caller.
     */
    public UserInfoServer( Context context ) throws SQLException {
        this.context = context;
        DatabaseHelper dbHelper = DatabaseHelper.getDataBaseHelper( context );
        userDao = dbHelper.getUserDao();
        otherServer = new OtherServer( context );

        loginInfoServer = new LoginInfoServer( context );

    }

    /**
     * Returns the first user row whose id equals the logged-in account. Returns null when no one
     * is logged in or no row matches.
     */
    public User getLoginUser() throws SQLException {
        LoginInfoServer.LoginInfo loginInfo = new LoginInfoServer( context ).getLoginInfo();
        User user = null;

        if ( loginInfo != null )
        {

            List<User> users = userDao.queryForEq( "id", loginInfo.getAccount() );
            // The loop stops after one element, so only the first match is returned even if the
            // query yields several rows.
            Iterator<User> iterator = users.iterator();
            while ( iterator.hasNext() )
            {
                user = iterator.next();
                break;
            }
            return user;
        }
        return null;
    }

    /**
     * If a row for the current account exists, the given user takes that account as its id and
     * overwrites the row. Otherwise it is inserted as given, with sync set to false. SQL errors
     * are printed, not thrown.
     */
    public void storeInfo( User user ) {
        try
        {
            LoginInfoServer.LoginInfo loginInfo = new LoginInfoServer( context ).getLoginInfo();

            List<User> users = userDao.queryForEq( "id", loginInfo.getAccount() );
            if ( users != null && users.size() != 0 )
            {
                user.setId( loginInfo.getAccount() );

                userDao.createOrUpdate( user );
            }
            else
            // 之前没有数据就创建一条
            {

                user.setSync( false );
                userDao.createOrUpdate( user );

            }
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * SetServer and BtDevServer are built from the context parameter, not the field. Returns true
     * on every path that does not throw, and SQL errors propagate.
     */
    public boolean saveUserInfo( Context context, String account, Logindata data )
            throws SQLException
    {
        User u = getLoginUser();
        // With no row for the logged-in account, a placeholder row is saved under the given
        // account, with default height and weight and marked empty, so later steps have a user to
        // attach data to.
        if ( u == null )
        {
            u = new User();
            u.setId( account );
            u.setIsEmpty( true );
            u.setHeight( "170" );
            u.setWeight( "700" );
            
            userDao.createOrUpdate( u );
        }
        UserInfodata ud = data.getInfo();
        if ( ud != null )
        {
            u.setPortraitUrl( ud.getPortraitUrl() );
            u.setAddress( ud.getAddress() );
            u.setBirthday( ud.getBirthday() );
            u.setSex( Sex.convert( ud.getSexCode() ) );
            u.setNickname( ud.getNickname() );
            

            // Only the part before the first dot is kept, e.g. "175.5" becomes "175" and "175"
            // stays. A null server value sets the field to null, replacing any default set above.
            String height = null;
            int _index;
            if ( ud.getHeight() != null )
            {
                _index = ud.getHeight().indexOf( "." );
                if ( _index == -1 )
                {
                    height = ud.getHeight();
                }
                else
                {
                    height = ud.getHeight().substring( 0, _index );
                }
            }
            u.setHeight( height );

            // Same truncation as height, e.g. "65.8" becomes "65".
            String weight = null;
            if ( ud.getWeight() != null )
            {
                _index = ud.getWeight().indexOf( "." );
                if ( _index == -1 )
                {
                    weight = ud.getWeight();
                }
                else
                {
                    weight = ud.getWeight().substring( 0, _index );
                }
            }
            u.setWeight( weight );
            
            // The empty flag is cleared only when the profile data is not blank, otherwise it
            // keeps its earlier value.
            if ( FBDBTools.isEntityBlank( ud ) == false )
            {
                u.setIsEmpty( false );
            }
        }

        // Persists the merged profile whether or not the response carried info.
        userDao.createOrUpdate( u );

        AimSetdata aim = data.getAim();
        // A goal of 0 counts as absent and leaves any stored goal untouched.
        if ( aim != null && aim.getSportAim() != 0 )
        {
            otherServer.createOrUpdate( u, Other.Type.sportAim, aim.getSportAim() + "", true );
        }
        ParamSetdata param = data.getSet();
        if ( param != null )
        {
            SetServer ss = new SetServer( context );
            Other other = null;
            other = otherServer.getOther( u, Other.Type.alarm );
            // Each server setting is applied only when no local record of that type exists or the
            // local one has its sync flag set, so local records whose sync flag is false are kept.
            // The same rule repeats for every setting type below.
            if ( other == null || other.getSync() )
            {
                String alarm = param.getAlarm();

                ss.storeAlarm( alarm, true );
            }
            other = otherServer.getOther( u, Other.Type.music );
            if ( other == null || other.getSync() )
            {
                String music = param.getMusic();

                ss.storeMusic( music, true );
            }
            other = otherServer.getOther( u, Other.Type.caller );
            if ( other == null || other.getSync() )
            {
                String caller = param.getCaller();

                ss.storeCaller( caller, true );
            }
            other = otherServer.getOther( u, Other.Type.sedentary );
            if ( other == null || other.getSync() )
            {
                String sedentary = param.getSedentary();

                ss.storeSedentary( sedentary, true );
            }
            other = otherServer.getOther( u, Other.Type.aimSwich );
            if ( other == null || other.getSync() )
            {
                String aimSwich = param.getAim();

                ss.storeAimSwich( aimSwich, true );
            }
            other = otherServer.getOther( u, Other.Type.unit_length );
            if ( other == null || other.getSync() )
            {
                String unit_length = param.getDistanceUnit();
                
                ss.storeUnitLength( unit_length, true );
            }
            
            other = otherServer.getOther( u , Other.Type.unit_weight );
            if(other == null || other.getSync())
            {
                String unit_weight = param.getWeightUnit();
                ss.storeUnitWeight( unit_weight, true );
            }
        }
        List<MacInfo> macs = data.getMac();

        if ( macs != null )
        {
            // Blank MAC entries are skipped. Each other entry is saved as a device of this user
            // with sync set to true.
            for ( MacInfo mac : macs )
            {
                if ( StringUtil.isBlank( mac.mac ) == false )
                {
                    BtDev b = new BtDev();
                    b.setUser( u );
                    b.setProductorname( Producter.manufacturerToDeviceType( String.valueOf( mac.manufCode ) ) );
                    // The code is zero-padded to three digits, e.g. 7 becomes "007", while the
                    // device type lookup above receives it unpadded as "7".
                    b.setProductor( String.format( "%03d", mac.manufCode ) );
                    b.setMac( mac.mac );
                    b.setSync( true );
                    BtDevServer btDevServer = new BtDevServer( context );

                    btDevServer.createOrUpdateDevice( b );

                }
            }
        }
        return true;
    }

    /**
     * Copies only the portrait onto the first stored row for the current account and sets that
     * row's sync flag to false, keeping its other fields. With no row, the given user is inserted
     * as is, with sync set to false. SQL errors are printed, not thrown.
     */
    public void storeImage( User user ) {
        try
        {
            LoginInfoServer.LoginInfo loginInfo = new LoginInfoServer( context ).getLoginInfo();

            List<User> users = userDao.queryForEq( "id", loginInfo.getAccount() );
            if ( users != null && users.size() != 0 )
            {
                /*
                 * 暂时不支持多个用户，目前只把数据库裡第一条取出更新数据，而未考虑如果有多条会如何
                 */
                User userLast = users.get( 0 );
                userLast.setPortrait( user.getPortrait() );
                userLast.setSync( false );
                userDao.createOrUpdate( userLast );
            }
            else
            // 之前没有数据就创建一条
            {

                user.setSync( false );
                userDao.createOrUpdate( user );

            }
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

}
